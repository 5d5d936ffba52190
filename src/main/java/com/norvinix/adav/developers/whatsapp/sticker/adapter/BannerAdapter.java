/*
 * Shows banner images, one per ModelTopCategory, and opens CategoryActivity for the banner that is
 * tapped. onBindViewHolder loads each image with Glide and stores the adapter position as the tag
 * of the clickable layout. The holder's click handler reads that tag back to find the item. The
 * adapter keeps the caller's list rather than a copy, so the item count and clicks follow whatever
 * that list holds when they run.
 */
package com.norvinix.adav.developers.whatsapp.sticker.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;
import com.norvinix.developers.whatsapp.sticker.activity.CategoryActivity;
import com.norvinix.developers.whatsapp.sticker.model.ModelTopCategory;
import com.norvinix.developers.whatsapp.sticker.utils.Utils;
import com.norvinix.developers.whatsapp.sticker.R;

import java.util.ArrayList;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.CustomViewHolder> {

    /**
     * The adapter and its inner holders share this context for inflating rows, making Glide
     * requests and calling startActivity.
     */
    Context context;
    ArrayList<ModelTopCategory> arrOfBanner;

    public BannerAdapter(Context context, ArrayList<ModelTopCategory> arrOfBanner) {

        this.context = context;
        this.arrOfBanner = arrOfBanner;
    }

    @NonNull
    @Override
    public CustomViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView adds the row itself; parent still supplies
        // the layout params.
        View view = LayoutInflater.from(context).inflate (R.layout.cell_of_banner, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomViewHolder holder, int position) {

        // The divider color shows until the image arrives. DiskCacheStrategy.ALL keeps both the
        // source data and the resized result on disk for later binds.
        Glide.with(context)
                .load(arrOfBanner.get(position).getImage())
                .apply(new RequestOptions().placeholder(R.color.colorDivider).diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(holder.ivBanner);

        // The tag is rewritten on every bind, so a recycled holder reports the position it now
        // shows, not the one it was created for.
        holder.rltBanner.setTag(position);
    }

    @Override
    public int getItemCount() {

        return arrOfBanner.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RoundedImageView ivBanner;
        RelativeLayout rltBanner;

        public CustomViewHolder(View view) {

            super(view);

            ivBanner = view.findViewById(R.id.ivBanner);
            rltBanner = view.findViewById(R.id.rltBanner);

            // The holder itself handles the click, and the item is found from the view's tag
            // rather than from holder state.
            rltBanner.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            int id = v.getId();

            if (id == R.id.rltBanner) {

                Utils.onClickButton(context);

                // Unboxes the Integer stored in onBindViewHolder.
                int pos = (int) v.getTag();

                Intent intent = new Intent(context, CategoryActivity.class);
                // Expects at least one sub-category. The first one's name becomes CateName, and
                // get(0) throws on an empty list.
                intent.putExtra("CateName", arrOfBanner.get(pos).getArrOfSubCategory().get(0).getSubCateName());
                intent.putExtra("ArrayOfCate", arrOfBanner.get(pos).getArrOfSubCategory());
                context.startActivity(intent);
            }
        }
    }
}
