/*
 * Shows one row per inner list of sticker sources, each titled "Sticker" plus its 1-based number
 * and holding a horizontal strip of those stickers. Each bind builds a fresh
 * CustomSubStickerAdapter for the row's list and passes it the same title. As a result, taps
 * inside the strip and on See All both open MyStickerActivity with a matching name and list. The
 * row index travels from bind to click through the See All view's tag.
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
import com.norvinix.developers.whatsapp.sticker.activity.MyStickerActivity;

import java.util.ArrayList;

public class CustomStickerAdapter extends RecyclerView.Adapter<CustomStickerAdapter.CustomViewHolder> {

    Context context;
    /**
     * The outer index is the row; each inner list holds the image sources for that row's strip.
     */
    ArrayList<ArrayList<String>> arrOfCategory;

    public CustomStickerAdapter(Context context,ArrayList<ArrayList<String>> arrOfCategory){
        this.context=context;
        this.arrOfCategory=arrOfCategory;
    }

    @NonNull
    @Override
    public CustomStickerAdapter.CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(context).inflate(R.layout.cell_of_category,viewGroup,false);
        return new CustomStickerAdapter.CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomStickerAdapter.CustomViewHolder customViewHolder, int i) {
        // Titles are numbered from one: row 0 reads "Sticker1" and row 4 reads "Sticker5".
        int x=i+1;
        customViewHolder.ivCateName.setText("Sticker"+x);
        // A new layout manager and adapter are set on every bind because the holder may be
        // recycled from another row; keeping the old adapter would show the previous row's
        // stickers.
        customViewHolder.rvSubCategory.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        customViewHolder.rvSubCategory.setAdapter(new CustomSubStickerAdapter(context,arrOfCategory.get(i),"Sticker"+x));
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

            ivCateName=(TextView)itemView.findViewById(R.id.ivCateName);
            tvSeeAll=(TextView) itemView.findViewById(R.id.tvSeeAll);
            rvSubCategory=(RecyclerView) itemView.findViewById(R.id.rvSubCategory);

            tvSeeAll.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()){

                case R.id.tvSeeAll :
                    // Rebuilds the title from the tagged index exactly as onBindViewHolder does,
                    // so the opened screen is named like the row; the inner ArrayList goes into
                    // the intent as a Serializable extra.
                    int i=(int)v.getTag();
                    Intent intent=new Intent(context,MyStickerActivity.class);
                    int x=i+1;
                    intent.putExtra("CateName","Sticker"+x);
                    intent.putExtra("ArrayOfCate",arrOfCategory.get(i));
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
