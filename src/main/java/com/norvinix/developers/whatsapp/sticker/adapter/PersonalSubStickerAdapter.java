/*
 * Fills one folder's horizontal strip with images that Glide loads from a list of file paths. A
 * tap on either the image or its container opens MyStickerActivity with the folder name (spaces
 * removed) and the whole path list, so it does not matter which image was tapped.
 * PersonalStickerAdapter creates one of these per folder row.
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
import com.norvinix.developers.whatsapp.sticker.utils.Utils;

import java.util.ArrayList;

public class PersonalSubStickerAdapter extends RecyclerView.Adapter<PersonalSubStickerAdapter.CustomViewHolder> {

    Context context;
    /**
     * This is the raw folder name as shown in the row title; spaces are removed only when it is
     * sent on.
     */
    String cateName;
    ArrayList<String> arrOfSubCategory;

    public PersonalSubStickerAdapter(Context context,String cateName,ArrayList<String> arrOfSubCategory){
        this.context=context;
        this.cateName=cateName;
        this.arrOfSubCategory=arrOfSubCategory;
    }

    @NonNull
    @Override
    public PersonalSubStickerAdapter.CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(context).inflate(R.layout.cell_of_gallery_sticker,viewGroup,false);
        return new PersonalSubStickerAdapter.CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PersonalSubStickerAdapter.CustomViewHolder customViewHolder, int i) {

        // Only disk caching is set here, with no placeholder or error drawable, unlike the other
        // sticker adapters.
        Glide.with(context).load(arrOfSubCategory.get(i))
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)).into(customViewHolder.ivSticker);
        customViewHolder.rltSticker.setTag(i);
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
            rltSticker.setOnClickListener(this);
            // Both views are registered, and onClick treats their two ids alike by letting the
            // first case fall through to the second.
            ivSticker.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()){

                case R.id.rltSticker :
                case R.id.ivSticker :
                    Utils.onClickButton(context);
                    Intent intent=new Intent(context,MyStickerActivity.class);
                    // Removes spaces the same way PersonalStickerAdapter's See All does: "Holiday
                    // Pics" gives "HolidayPics", so both paths open the screen under the same
                    // name.
                    intent.putExtra("CateName",cateName.replace(" ",""));
                    intent.putExtra("ArrayOfCate",arrOfSubCategory);
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
