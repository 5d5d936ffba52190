/*
 * Lists image folders as titled rows, each with a horizontal strip of that folder's images.
 * Tapping See all opens MyStickerActivity with the folder's full image list. Each
 * ModelSdCardImages supplies the folder name through getStr_folder and the image paths through
 * getAl_imagepath. The strip is a fresh PersonalSubStickerAdapter on every bind. It receives the
 * folder name unchanged and strips the spaces itself on click.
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
import com.norvinix.developers.whatsapp.sticker.model.ModelSdCardImages;
import com.norvinix.developers.whatsapp.sticker.utils.Utils;
import com.norvinix.developers.whatsapp.sticker.R;

import java.util.ArrayList;

public class PersonalStickerAdapter extends RecyclerView.Adapter<PersonalStickerAdapter.CustomViewHolder> {

    Context context;
    ArrayList<ModelSdCardImages> arrOfCategory;

    public PersonalStickerAdapter(Context context, ArrayList<ModelSdCardImages> arrOfCategory) {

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

        // The title shows the folder name as stored, spaces included.
        holder.ivCateName.setText(arrOfCategory.get(position).getStr_folder());
        holder.rvSubCategory.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // The raw folder name and path list go to the nested adapter. A recycled row gets a new
        // adapter and layout manager, so it does not keep the prior folder's images.
        holder.rvSubCategory.setAdapter(new PersonalSubStickerAdapter(context, arrOfCategory.get(position).getStr_folder(), arrOfCategory.get(position).getAl_imagepath()));
        // The position is stored on See all for the click handler.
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

                // This call runs on every See all tap, before any lookup.
                Utils.onClickButton(context);

                int pos = (int) v.getTag();

                String cateName = arrOfCategory.get(pos).getStr_folder();
                // Removes every space, so a folder named My Pack is sent as MyPack while the row
                // title still reads My Pack.
                cateName = cateName.replace(" ", "");

                Intent intent = new Intent(context, MyStickerActivity.class);
                intent.putExtra("CateName", cateName);
                // Sends the model's own path list; no copy is made here.
                intent.putExtra("ArrayOfCate", arrOfCategory.get(pos).getAl_imagepath());
                context.startActivity(intent);
            }
        }
    }
}
