/*
 * Lists sticker categories, each row showing the category name and a horizontal strip of its
 * sub-categories drawn by SubCategoryAdapter. See All opens CategoryActivity with the category's
 * name and its sub-category list. These are the same extras BannerAdapter sends, though
 * BannerAdapter takes the title from the first sub-category rather than the category. The row
 * index passes from bind to click through the See All view's tag.
 */
package com.norvinix.developers.whatsapp.sticker.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvinix.developers.whatsapp.sticker.R;
import com.norvinix.developers.whatsapp.sticker.activity.CategoryActivity;
import com.norvinix.developers.whatsapp.sticker.model.ModelCategory;
import com.norvinix.developers.whatsapp.sticker.utils.Utils;

import java.util.ArrayList;

public class StickerCateAdapter extends RecyclerView.Adapter<StickerCateAdapter.CustomViewHolder> {

    Context context;
    ArrayList<ModelCategory> arrOfCategory;

    public StickerCateAdapter(Context context,ArrayList<ModelCategory> arrOfCategory){
        this.context=context;
        this.arrOfCategory=arrOfCategory;
    }

    @NonNull
    @Override
    public StickerCateAdapter.CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(context).inflate(R.layout.cell_of_category,viewGroup,false);
        return new StickerCateAdapter.CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerCateAdapter.CustomViewHolder customViewHolder, int i) {
        customViewHolder.ivCateName.setText(arrOfCategory.get(i).getCateName());
        // A new layout manager and SubCategoryAdapter are set on each bind because holders are
        // recycled, and the strip must switch to the newly bound category.
        customViewHolder.rvSubCategory.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        customViewHolder.rvSubCategory.setAdapter(new SubCategoryAdapter(context,arrOfCategory.get(i).getArrOfSubCategory()));
        // The tag is refreshed each bind, so See All reports the row currently shown rather than
        // one from an earlier use of the holder.
        customViewHolder.tvSeeAll.setTag(i);
    }

    @Override
    public int getItemCount() {
        return arrOfCategory.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView ivCateName,tvSeeAll;
        RecyclerView rvSubCategory;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);

            ivCateName=(TextView) itemView.findViewById(R.id.ivCateName);
            tvSeeAll=(TextView) itemView.findViewById(R.id.tvSeeAll);
            rvSubCategory=(RecyclerView) itemView.findViewById(R.id.rvSubCategory);
            tvSeeAll.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()){

                case R.id.tvSeeAll :
                    // Utils.onClickButton runs first, before the tag is read.
                    Utils.onClickButton(context);
                    // Unboxes the Integer tag; name and list are then read from the same
                    // ModelCategory, so the opened screen's title and contents match.
                    int position=(int) v.getTag();
                    Intent intent=new Intent(context, CategoryActivity.class);
                    intent.putExtra("CateName",arrOfCategory.get(position).getCateName());
                    intent.putExtra("ArrayOfCate",arrOfCategory.get(position).getArrOfSubCategory());
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
