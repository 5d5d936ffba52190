/*
 * Lists categories as titled rows, each with a horizontal strip driven by SubCategoryAdapter.
 * Tapping a category's See all text opens CategoryActivity for it. Binding sets the title from
 * getCateName, builds a fresh layout manager and nested adapter for that category's
 * sub-categories, and tags See all with the position. The click reads the tag back and sends the
 * same name and sub-category list that the row displays.
 */
package com.norvinix.adav.developers.whatsapp.sticker.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvinix.developers.whatsapp.sticker.activity.CategoryActivity;
import com.norvinix.developers.whatsapp.sticker.model.ModelCategory;
import com.norvinix.developers.whatsapp.sticker.utils.Utils;
import com.norvinix.developers.whatsapp.sticker.R;
import com.norvinix.developers.whatsapp.sticker.adapter.SubCategoryAdapter;

import java.util.ArrayList;

public class StickerCateAdapter extends RecyclerView.Adapter<StickerCateAdapter.CustomViewHolder> {

    Context context;
    /**
     * Holds one entry per row. Each entry's sub-category list feeds both the strip and the opened
     * screen.
     */
    ArrayList<ModelCategory> arrOfCategory;

    public StickerCateAdapter(Context context, ArrayList<ModelCategory> arrOfCategory) {

        this.context = context;
        this.arrOfCategory = arrOfCategory;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate (R.layout.cell_of_category, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {

        holder.ivCateName.setText(arrOfCategory.get(position).getCateName());
        // New objects are created on each bind, so a recycled row switches to the new category's
        // sub-categories instead of keeping the old strip.
        holder.rvSubCategory.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.rvSubCategory.setAdapter(new SubCategoryAdapter(context, arrOfCategory.get(position).getArrOfSubCategory()));
        // Only See all is tagged and registered for clicks in this holder.
        holder.tvSeeAll.setTag(position);
    }

    @Override
    public int getItemCount() {

        return arrOfCategory.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView ivCateName, tvSeeAll;
        RecyclerView rvSubCategory ;

        public CustomViewHolder(View view) {

            super(view);

            ivCateName = view.findViewById(R.id.ivCateName);
            tvSeeAll = view.findViewById(R.id.tvSeeAll);
            rvSubCategory = view.findViewById(R.id.rvSubCategory);

            tvSeeAll.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            int id = v.getId();

            if (id == R.id.tvSeeAll) {

                // Called first on each See all tap, before the position lookup.
                Utils.onClickButton(context);

                int pos = (int) v.getTag();

                Intent intent = new Intent(context, CategoryActivity.class);
                // Sends the same name the row shows as its title, so the opened screen matches
                // what was tapped.
                intent.putExtra("CateName", arrOfCategory.get(pos).getCateName());
                intent.putExtra("ArrayOfCate", arrOfCategory.get(pos).getArrOfSubCategory());
                context.startActivity(intent);
            }
        }
    }
}
