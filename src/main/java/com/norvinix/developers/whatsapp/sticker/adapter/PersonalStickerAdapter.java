/*
 * Groups personal sticker images by folder: each row shows a folder name and a horizontal strip of
 * that folder's image paths, taken from ModelSdCardImages. Each bind attaches a new
 * PersonalSubStickerAdapter that holds the folder name and paths. See All and taps in the strip
 * both open MyStickerActivity with the folder name stripped of spaces and the full path list. The
 * row index passes from bind to click through the See All tag.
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
import com.norvinix.developers.whatsapp.sticker.model.ModelSdCardImages;
import com.norvinix.developers.whatsapp.sticker.utils.Utils;

import java.util.ArrayList;

public class PersonalStickerAdapter extends RecyclerView.Adapter<PersonalStickerAdapter.CustomViewHolder> {

    Context context;
    ArrayList<ModelSdCardImages> arrOfCategory;

    public PersonalStickerAdapter(Context context,ArrayList<ModelSdCardImages> arrOfCategory){
        this.context=context;
        this.arrOfCategory=arrOfCategory;
    }

    @NonNull
    @Override
    public PersonalStickerAdapter.CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(context).inflate(R.layout.cell_of_category,viewGroup,false);
        return new PersonalStickerAdapter.CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PersonalStickerAdapter.CustomViewHolder customViewHolder, int i) {
        // The title shows the folder name as is; spaces are removed only from the name sent to the
        // next screen.
        customViewHolder.ivCateName.setText(arrOfCategory.get(i).getStr_folder());
        // A new layout manager and adapter are set per bind, since a recycled holder may still
        // carry another folder's strip.
        customViewHolder.rvSubCategory.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false));
        customViewHolder.rvSubCategory.setAdapter(new PersonalSubStickerAdapter(context,arrOfCategory.get(i)
                .getStr_folder(),arrOfCategory.get(i).getAl_imagepath()));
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
                    // Utils.onClickButton runs before the tag is read and before the activity
                    // starts.
                    Utils.onClickButton(context);
                    int i=(int)v.getTag();
                    String cateName=arrOfCategory.get(i).getStr_folder();
                    // replace drops every space, not just leading or trailing ones, so "My
                    // Stickers 2" becomes "MyStickers2"; PersonalSubStickerAdapter does the same,
                    // so both entry points send the same name.
                    cateName=cateName.replace(" ","");
                    Intent intent=new Intent(context, MyStickerActivity.class);
                    intent.putExtra("CateName",cateName);
                    // The path list is passed whole, as a Serializable extra.
                    intent.putExtra("ArrayOfCate",arrOfCategory.get(i).getAl_imagepath());
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
