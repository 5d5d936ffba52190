/*
 * Binds a list of ModelSubCategory items to RecyclerView rows that show each item's name and an
 * image loaded by Glide. Each bind stores the row's position in the clickable container's tag. A
 * click reads that tag back, calls Utils.onClickButton and opens StickerDetailsActivity with the
 * chosen item's id and name as extras. The holder reaches the adapter's context and list, so it
 * must stay a non-static inner class.
 */
package com.norvinix.developers.whatsapp.sticker.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.norvinix.developers.whatsapp.sticker.R;
import com.norvinix.developers.whatsapp.sticker.activity.StickerDetailsActivity;
import com.norvinix.developers.whatsapp.sticker.model.ModelSubCategory;
import com.norvinix.developers.whatsapp.sticker.utils.Utils;

import java.util.ArrayList;

public class SubCategoryAdapter extends RecyclerView.Adapter<SubCategoryAdapter.CustomViewHolder> {
    Context context;
    ArrayList<ModelSubCategory> arrOfSubCategory;

    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvSubCateName;
        ImageView ivSubCateImg;
        RelativeLayout rltSubCategory;

        public CustomViewHolder(View v) {
            super(v);
            ivSubCateImg = (ImageView) v.findViewById(R.id.ivSubCateImg);
            tvSubCateName = (TextView) v.findViewById(R.id.tvSubCateName);
            rltSubCategory = (RelativeLayout) v.findViewById(R.id.rltSubCategory);
            // Only the container handles clicks, and onClick checks its id before it reads the
            // position tag.
            rltSubCategory.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.rltSubCategory) {
                Utils.onClickButton(context);
                // The tag is the position stored at the last bind, so the list must not change
                // between binding and the click or the wrong item opens.
                int pos = (int) v.getTag();
                Intent intent = new Intent(context, StickerDetailsActivity.class);
                // StickerDetailsActivity receives the subcategory's id under "CateId" and its name
                // under "CateName".
                intent.putExtra("CateId", arrOfSubCategory.get(pos).getSubCateId());
                intent.putExtra("CateName", arrOfSubCategory.get(pos).getSubCateName());
                context.startActivity(intent);
            }
        }
    }

    public SubCategoryAdapter(Context context, ArrayList<ModelSubCategory> arrOfSubCategory) {
        this.context = context;
        this.arrOfSubCategory = arrOfSubCategory;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; passing
        // parent still lets the row's layout params resolve.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_of_sub_category, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {
        holder.tvSubCateName.setText(arrOfSubCategory.get(position).getSubCateName());
        // DiskCacheStrategy.ALL keeps both the source and the resized image on disk, and
        // sticker_error shows while loading and again if the load fails.
        Glide.with(context).load(arrOfSubCategory.get(position).getSubCateImg())
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.sticker_error)
                        .error(R.drawable.sticker_error))
                .into(holder.ivSubCateImg);
        // This must run on every bind because holders are reused; a stale tag would open the item
        // the row showed earlier.
        holder.rltSubCategory.setTag(position);
    }

    @Override
    public int getItemCount() {
        return arrOfSubCategory.size();
    }
}
