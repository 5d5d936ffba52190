/*
 * Lists groups of sticker paths as titled rows, each holding a horizontal strip of its stickers.
 * Tapping a row's See all text opens MyStickerActivity with that group. Titles are not stored;
 * bind and click both build them from the position, so they must use the same formula. Each bound
 * row gets a fresh CustomSubStickerAdapter over its own inner list.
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

import com.norvinix.developers.whatsapp.sticker.activity.MyStickerActivity;
import com.norvinix.developers.whatsapp.sticker.R;

import java.util.ArrayList;

public class CustomStickerAdapter extends RecyclerView.Adapter<CustomStickerAdapter.CustomViewHolder> {

    Context context;
    /**
     * The outer list has one entry per row, and each inner list holds the image paths shown in
     * that row's strip.
     */
    ArrayList<ArrayList<String>> arrOfCategory;

    public CustomStickerAdapter(Context context, ArrayList<ArrayList<String>> arrOfCategory) {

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

        // The label is one-based: position 0 gives Sticker1 and position 4 gives Sticker5.
        String cateName = "Sticker" + (position+1);

        holder.ivCateName.setText(cateName);
        // A new horizontal LinearLayoutManager and nested adapter are set on each bind, so a
        // recycled row drops the previous group's strip.
        holder.rvSubCategory.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        holder.rvSubCategory.setAdapter(new CustomSubStickerAdapter(context, arrOfCategory.get(position)));
        // The position is stored on See all so the click can find its group.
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

                int pos = (int) v.getTag();

                // This must match the label built in onBindViewHolder so the opened screen shows
                // the same title as the row.
                String cateName = "Sticker" + (pos+1);

                Intent intent = new Intent(context, MyStickerActivity.class);
                intent.putExtra("CateName", cateName);
                // The ArrayList<String> goes through the Serializable overload of putExtra.
                intent.putExtra("ArrayOfCate", arrOfCategory.get(pos));
                context.startActivity(intent);
            }
        }
    }
}
