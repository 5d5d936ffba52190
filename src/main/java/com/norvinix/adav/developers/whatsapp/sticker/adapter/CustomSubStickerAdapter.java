/*
 * Shows one group's sticker images as cells loaded by Glide. Tapping any cell opens
 * MyStickerActivity with the whole group. Binding tags each cell's layout with its position, and
 * the click handler reads that tag back to build the title.
 */
package com.norvinix.adav.developers.whatsapp.sticker.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.norvinix.developers.whatsapp.sticker.activity.MyStickerActivity;
import com.norvinix.developers.whatsapp.sticker.R;

import java.util.ArrayList;

public class CustomSubStickerAdapter extends RecyclerView.Adapter<CustomSubStickerAdapter.CustomViewHolder> {

    Context context;
    /**
     * These are image sources handed straight to Glide. The constructor stores the caller's list
     * itself, not a copy.
     */
    ArrayList<String> arrOfSubCategory;

    public CustomSubStickerAdapter(Context context, ArrayList<String> arrOfSubCategory) {

        this.context = context;
        this.arrOfSubCategory = arrOfSubCategory;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate (R.layout.cell_of_gallery_sticker, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {

        // DiskCacheStrategy.ALL keeps both the source and the resized image on disk for later
        // binds. No placeholder is set here.
        Glide.with(context)
                .load(arrOfSubCategory.get(position))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(holder.ivSticker);

        holder.rltSticker.setTag(position);
    }

    @Override
    public int getItemCount() {

        return arrOfSubCategory.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout rltSticker;
        ImageView ivSticker;

        public CustomViewHolder(View view) {

            super(view);

            ivSticker = view.findViewById(R.id.ivSticker);
            rltSticker = view.findViewById(R.id.rltSticker);

            rltSticker.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            int id = v.getId();

            if (id == R.id.rltSticker) {

                int pos = (int) v.getTag();

                // The title comes from the tapped cell's own position, not from the row: tapping
                // the third sticker (pos 2) gives Sticker3 whatever row it sits in.
                String cateName = "Sticker" + (pos+1);

                Intent intent = new Intent(context, MyStickerActivity.class);
                intent.putExtra("CateName", cateName);
                // The full list is sent, not just the tapped sticker, through the Serializable
                // overload of putExtra.
                intent.putExtra("ArrayOfCate", arrOfSubCategory);
                context.startActivity(intent);
            }
        }
    }
}
