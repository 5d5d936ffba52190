/*
 * Shows a plain list of stickers, loading each string source into an ImageView with Glide. There
 * is no click handling, so rows are display only. The holder looks up its views once, when the row
 * view is created, and each bind only reloads the image.
 */
package com.norvinix.developers.whatsapp.sticker.adapter;

import android.content.Context;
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
import com.norvinix.developers.whatsapp.sticker.R;

import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.CustomViewHolder> {

    Context context;
    ArrayList<String> arrOfSticker;

    /**
     * The list is stored by reference, so a change to it shows only after the adapter is notified.
     */
    public StickerAdapter(Context context,ArrayList<String> arrOfSticker){
        this.context=context;
        this.arrOfSticker=arrOfSticker;
    }

    @NonNull
    @Override
    public StickerAdapter.CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(context).inflate(R.layout.cell_of_sticker,viewGroup,false);
        return new StickerAdapter.CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StickerAdapter.CustomViewHolder customViewHolder, int i) {

        // sticker_error serves as both placeholder and error image, so a sticker that is still
        // loading looks like one that failed; ALL caches both the source and the resized image on
        // disk.
        Glide.with(context).load(arrOfSticker.get(i))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.drawable.sticker_error)
                        .placeholder(R.drawable.sticker_error)).into(customViewHolder.ivSticker);

    }

    @Override
    public int getItemCount() {
        // An empty list yields no rows.
        return arrOfSticker.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder{

        ImageView ivSticker;
        RelativeLayout rltSticker;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);

            ivSticker=(ImageView) itemView.findViewById(R.id.ivSticker);
            rltSticker=(RelativeLayout) itemView.findViewById(R.id.rltSticker);
        }
    }
}
