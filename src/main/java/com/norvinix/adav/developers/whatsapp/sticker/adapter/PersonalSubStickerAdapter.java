/*
 * Shows one folder's images as cells, and a tap on any cell opens MyStickerActivity with the
 * folder's name and full image list. Unlike the other cell adapters, the click needs no position.
 * Everything it sends is held in fields set once in the constructor.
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
import com.norvinix.developers.whatsapp.sticker.utils.Utils;
import com.norvinix.developers.whatsapp.sticker.R;

import java.util.ArrayList;

public class PersonalSubStickerAdapter extends RecyclerView.Adapter<PersonalSubStickerAdapter.CustomViewHolder> {

    Context context;
    ArrayList<String> arrOfSubCategory;
    /**
     * Holds the folder name as the parent row gave it, spaces included. Spaces are removed only
     * when the intent is built.
     */
    String cateName;

    public PersonalSubStickerAdapter(Context context, String cateName,  ArrayList<String> arrOfSubCategory) {

        this.context = context;
        this.cateName =  cateName;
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

            // Both the cell layout and the image listen, so the screen opens whichever of the two
            // receives the tap; onClick accepts either id.
            rltSticker.setOnClickListener(this);
            ivSticker.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            int id = v.getId();

            if (id == R.id.rltSticker || id == R.id.ivSticker) {

                // Runs before the launch on each accepted tap.
                Utils.onClickButton(context);

                Intent intent = new Intent(context, MyStickerActivity.class);
                // Uses the same space removal as PersonalStickerAdapter, so My Pack becomes MyPack
                // and both entry points send the same name for a folder.
                intent.putExtra("CateName", cateName.replace(" ", ""));
                // Sends the entire folder list, whichever image was tapped.
                intent.putExtra("ArrayOfCate", arrOfSubCategory);
                context.startActivity(intent);
            }
        }
    }
}
