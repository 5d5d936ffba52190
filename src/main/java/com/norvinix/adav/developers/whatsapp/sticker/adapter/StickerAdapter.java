/*
 * Displays sticker images in cells, loading each string with Glide and caching it on disk. It
 * reacts to no taps, because no click listener is registered here.
 */
package com.norvinix.adav.developers.whatsapp.sticker.adapter;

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
    /**
     * Each string is passed directly to Glide.load, so it can be any source Glide resolves from a
     * String, such as a URL or a file path.
     */
    ArrayList<String> arrOfSticker;

    public StickerAdapter(Context context, ArrayList<String> arrOfSticker) {

        this.context = context;
        this.arrOfSticker = arrOfSticker;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate (R.layout.cell_of_sticker, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {

        // DiskCacheStrategy.ALL keeps both the source bytes and the resized result on disk, so
        // rebinding the same string can skip the fetch.
        Glide.with(context)
                .load(arrOfSticker.get(position))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(holder.ivSticker);
    }

    @Override
    public int getItemCount() {

        // The count is read live from the caller's list, so changes there show after the caller
        // notifies the adapter.
        return arrOfSticker.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rltSticker;
        ImageView ivSticker;

        /**
         * Views are looked up once per holder, so each bind only starts an image load.
         */
        public CustomViewHolder(View view) {

            super(view);

            ivSticker = view.findViewById(R.id.ivSticker);
            rltSticker = view.findViewById(R.id.rltSticker);
        }
    }
}
