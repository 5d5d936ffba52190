/*
 * Shows a list of banner images, one per ModelTopCategory, and opens CategoryActivity when a
 * banner is tapped. onBindViewHolder loads the banner image with Glide and stores the row position
 * as the tag of the clickable container. The holder's click handler reads that tag back to find
 * which banner was tapped. It then sends that banner's sub-category list as an extra, titled with
 * the name of its first sub-category.
 */
package com.norvinix.developers.whatsapp.sticker.adapter;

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
import com.norvinix.developers.whatsapp.sticker.R;
import com.norvinix.developers.whatsapp.sticker.activity.CategoryActivity;
import com.norvinix.developers.whatsapp.sticker.model.ModelTopCategory;
import com.norvinix.developers.whatsapp.sticker.utils.Utils;

import java.util.ArrayList;

public class BannerAdapter extends RecyclerView.Adapter<BannerAdapter.CustomViewHolder> {

    Context context;
    ArrayList<ModelTopCategory> arrOfBanner;

    /**
     * The context both inflates rows and starts the next activity, so it must be one that can
     * start activities.
     */
    public BannerAdapter(Context context,ArrayList<ModelTopCategory> arrOfBanner){
        this.context=context;
        this.arrOfBanner=arrOfBanner;
    }

    @NonNull
    @Override
    public BannerAdapter.CustomViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view= LayoutInflater.from(context).inflate(R.layout.cell_of_banner,viewGroup,false);
        return new BannerAdapter.CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BannerAdapter.CustomViewHolder customViewHolder, int i) {
        // The divider colour shows while the image loads; DiskCacheStrategy.ALL keeps both the
        // source data and the resized result on disk, so a rebound banner can be served from disk.
        Glide.with(context)
                .load(arrOfBanner.get(i).getImage())
                .apply(new RequestOptions()
                        .placeholder(R.color.colorDivider)
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(customViewHolder.ivBanner);
        // The tag is rewritten on every bind because holders are recycled; without it, a reused
        // row would report the position it first showed.
        customViewHolder.rltBanner.setTag(i);
    }

    @Override
    public int getItemCount() {
        return arrOfBanner.size();
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        RoundedImageView ivBanner;
        RelativeLayout rltBanner;

        public CustomViewHolder(@NonNull View itemView) {
            super(itemView);

            ivBanner=(RoundedImageView) itemView.findViewById(R.id.ivBanner);
            rltBanner=(RelativeLayout) itemView.findViewById(R.id.rltBanner);

            // Only the container listens, so onClick switches on its id.
            rltBanner.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            switch (v.getId()){

                case R.id.rltBanner :
                    Utils.onClickButton(context);
                    // The tag was stored as an autoboxed Integer, so this cast unboxes it back to
                    // the bound position.
                    int position=(int)v.getTag();
                    Intent intent=new Intent(context, CategoryActivity.class);
                    // The banner's sub-category list needs at least one entry, because the title
                    // comes from get(0).
                    intent.putExtra("CateName",arrOfBanner.get(position).getArrOfSubCategory().get(0).getSubCateName());
                    intent.putExtra("ArrayOfCate",arrOfBanner.get(position).getArrOfSubCategory());
                    context.startActivity(intent);
                    break;
            }
        }
    }
}
