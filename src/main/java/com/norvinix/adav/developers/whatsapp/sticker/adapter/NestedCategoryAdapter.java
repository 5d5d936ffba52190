/*
 * Shows sub-categories as cells, each with a name and a rounded image, and opens
 * StickerDetailsActivity for the one tapped. Binding writes the name, starts a Glide load for the
 * image and tags the clickable layout with the position. The click reads that tag to pick the
 * ModelSubCategory. Only the id and name of the chosen entry are passed on.
 */
package com.norvinix.adav.developers.whatsapp.sticker.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.norvinix.adav.developers.whatsapp.sticker.activity.StickerDetailsActivity;
import com.norvinix.developers.whatsapp.sticker.model.ModelSubCategory;
import com.norvinix.developers.whatsapp.sticker.R;

import java.util.ArrayList;

public class NestedCategoryAdapter extends RecyclerView.Adapter<NestedCategoryAdapter.CustomViewHolder> {

    Context context;
    ArrayList<ModelSubCategory> arrOfSubCategory;

    public NestedCategoryAdapter(Context context, ArrayList<ModelSubCategory> arrOfSubCategory) {

        this.context = context;
        this.arrOfSubCategory = arrOfSubCategory;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate (R.layout.cell_nested_category, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {

        holder.tvSubCateName.setText(arrOfSubCategory.get(position).getSubCateName());

        // Loads getSubCateImg with DiskCacheStrategy.ALL, which caches both the source and the
        // resized image for later binds.
        Glide.with(context)
                .load(arrOfSubCategory.get(position).getSubCateImg())
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(holder.ivSubCateImg);

        // The tag is reset on every bind so a recycled cell carries the index of the entry it now
        // shows.
        holder.rltNestedSubCategory.setTag(position);
    }

    @Override
    public int getItemCount() {

        return arrOfSubCategory.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        RoundedImageView ivSubCateImg;
        TextView tvSubCateName;
        RelativeLayout rltNestedSubCategory;

        public CustomViewHolder(View view) {

            super(view);

            ivSubCateImg = view.findViewById(R.id.ivSubCateImg);
            tvSubCateName = view.findViewById(R.id.tvSubCateName);
            rltNestedSubCategory = view.findViewById(R.id.rltNestedSubCategory);

            // The outer layout is the only view registered, and onClick also checks its id before
            // acting.
            rltNestedSubCategory.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            int id = v.getId();

            if (id == R.id.rltNestedSubCategory) {

                // The cast unboxes the Integer tag and relies on onBindViewHolder having run for
                // this holder.
                int pos = (int) v.getTag();

                Intent intent = new Intent(context, StickerDetailsActivity.class);
                // This launch sends two extras, CateId and CateName, both read from the same entry
                // at pos.
                intent.putExtra("CateId", arrOfSubCategory.get(pos).getSubCateId());
                intent.putExtra("CateName", arrOfSubCategory.get(pos).getSubCateName());
                context.startActivity(intent);
            }
        }
    }
}
