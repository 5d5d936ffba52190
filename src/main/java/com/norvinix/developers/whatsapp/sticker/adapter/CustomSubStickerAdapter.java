/*
 * Fills one horizontal strip with sticker thumbnails that Glide loads from a list of strings. A
 * tap on any thumbnail opens MyStickerActivity with the strip's name and its whole list rather
 * than the single sticker, so no position lookup is needed. CustomStickerAdapter creates one of
 * these per row and supplies the row title as cateName.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.norvinix.developers.whatsapp.sticker.R;
import com.norvinix.developers.whatsapp.sticker.activity.MyStickerActivity;

import java.util.ArrayList;

public class CustomSubStickerAdapter extends RecyclerView.Adapter<CustomSubStickerAdapter.CustomViewHolder> {

    Context context;
    ArrayList<String> arrOfSubCategory;
    /**
     * This is the title of the owning row, sent unchanged as the CateName extra.
     */
    String cateName;

    public CustomSubStickerAdapter(Context context,ArrayList<String> arrOfSubCategory,String cateName){
        this.context=context;
        this.arrOfSubCategory=arrOfSubCategory;
        this.cateName=cateName;
    }

    @NonNull
    @Override
    public CustomSubStickerAdapter.CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(context).inflate(R.layout.cell_of_gallery_sticker,viewGroup,false);
        return new CustomSubStickerAdapter.CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomSubStickerAdapter.CustomViewHolder customViewHolder, int i) {

        // The error drawable doubles as the placeholder, so a loading thumbnail and a failed one
        // look the same; ALL caches both the source data and the resized result on disk.
        Glide.with(context).load(arrOfSubCategory.get(i))
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.sticker_error)
                        .error(R.drawable.sticker_error)).into(customViewHolder.ivSticker);
    }

    @Override
    public int getItemCount() {
        return arrOfSubCategory.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ImageView ivSticker;
        RelativeLayout rltSticker;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);

            ivSticker=(ImageView) itemView.findViewById(R.id.ivSticker);
            rltSticker=(RelativeLayout) itemView.findViewById(R.id.rltSticker);
            // Only the container is registered, so onClick switches on its id.
            rltSticker.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()){

                case R.id.rltSticker :
                    Intent intent=new Intent(context,MyStickerActivity.class);
                    // Named after the group's row, whichever thumbnail was tapped.
                    intent.putExtra("CateName",cateName);
                    // The entire list is passed as a Serializable extra, since ArrayList is
                    // Serializable.
                    intent.putExtra("ArrayOfCate",arrOfSubCategory);
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
