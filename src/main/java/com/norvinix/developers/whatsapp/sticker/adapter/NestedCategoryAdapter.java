/*
 * Lists sub-categories, each shown as its name with a rounded image, and opens
 * StickerDetailsActivity for the one tapped. onBindViewHolder fills the text and image from the
 * ModelSubCategory at that position and stores the position as the container's tag. The click
 * handler reads the tag back and sends that sub-category's id and name as extras. Unlike the strip
 * adapters, which pass whole lists of stickers, this adapter hands over only an id and a name.
 */
package com.norvinix.developers.whatsapp.sticker.adapter;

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
import com.norvinix.developers.whatsapp.sticker.R;
import com.norvinix.developers.whatsapp.sticker.activity.StickerDetailsActivity;
import com.norvinix.developers.whatsapp.sticker.model.ModelSubCategory;

import java.util.ArrayList;

public class NestedCategoryAdapter extends RecyclerView.Adapter<NestedCategoryAdapter.CustomViewHolder> {

    Context context;
    /**
     * Positions passed to onBindViewHolder and stored in the tags index into this list, so it must
     * match what the adapter last bound.
     */
    ArrayList<ModelSubCategory> arrOfSubCategory;

    public NestedCategoryAdapter(Context context,ArrayList<ModelSubCategory> arrOfSubCategory){
        this.context=context;
        this.arrOfSubCategory=arrOfSubCategory;
    }

    @NonNull
    @Override
    public NestedCategoryAdapter.CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(context).inflate(R.layout.cell_nested_category,viewGroup,false);
        return new NestedCategoryAdapter.CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NestedCategoryAdapter.CustomViewHolder customViewHolder,
                                 int i) {
        // The name and the image come from the same element, so a row never mixes two
        // sub-categories.
        customViewHolder.tvSubCateName.setText(arrOfSubCategory.get(i).getSubCateName());
        // sticker_error stands in both while loading and on failure; ALL disk caching lets a
        // rebound row load from disk.
        Glide.with(context).load(arrOfSubCategory.get(i).getSubCateImg())
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.sticker_error)
                        .error(R.drawable.sticker_error)).into(customViewHolder.ivSubCateImg);
        // The tag is refreshed on each bind because holders are reused across positions.
        customViewHolder.rltNestedSubCategory.setTag(i);
    }

    @Override
    public int getItemCount() {
        return arrOfSubCategory.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        RoundedImageView ivSubCateImg;
        TextView tvSubCateName;
        RelativeLayout rltNestedSubCategory;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);

            ivSubCateImg=(RoundedImageView) itemView.findViewById(R.id.ivSubCateImg);
            tvSubCateName=(TextView) itemView.findViewById(R.id.tvSubCateName);
            rltNestedSubCategory=(RelativeLayout) itemView.findViewById(R.id.rltNestedSubCategory);

            rltNestedSubCategory.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()){

                case R.id.rltNestedSubCategory :
                    // Unboxes the Integer tag set in onBindViewHolder; the index is valid only
                    // while the list still matches what was last bound.
                    int position=(int) v.getTag();
                    Intent intent=new Intent(context, StickerDetailsActivity.class);
                    // Both extras are read from the same element, so the id and the title passed
                    // on always belong together.
                    intent.putExtra("CateId",arrOfSubCategory.get(position).getSubCateId());
                    intent.putExtra("CateName",arrOfSubCategory.get(position).getSubCateName());
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
