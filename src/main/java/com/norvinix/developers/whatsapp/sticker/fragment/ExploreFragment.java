/*
 * Builds the explore screen from two loads: a vertical list of sticker categories and a horizontal
 * banner strip. initDefine starts GetAllCategory and GetBannerInfo only when Utils.isOnline
 * reports a connection, passing the fragment as the callback; offline, a toast is shown and
 * neither list gets an adapter. Results come back through getCategory, getBannerInfo and
 * setResult. Banners are shown only if setResult has already stored true when getBannerInfo is
 * called.
 */
package com.norvinix.developers.whatsapp.sticker.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.norvinix.developers.whatsapp.sticker.R;
import com.norvinix.developers.whatsapp.sticker.adapter.BannerAdapter;
import com.norvinix.developers.whatsapp.sticker.adapter.StickerCateAdapter;
import com.norvinix.developers.whatsapp.sticker.classes.SeparatorDecoration;
import com.norvinix.developers.whatsapp.sticker.interfaces.InterfaceBanner;
import com.norvinix.developers.whatsapp.sticker.interfaces.InterfaceCategory;
import com.norvinix.developers.whatsapp.sticker.model.ModelCategory;
import com.norvinix.developers.whatsapp.sticker.model.ModelTopCategory;
import com.norvinix.developers.whatsapp.sticker.rest.GetAllCategory;
import com.norvinix.developers.whatsapp.sticker.rest.GetBannerInfo;
import com.norvinix.developers.whatsapp.sticker.utils.Utils;

import java.util.ArrayList;

public class ExploreFragment extends Fragment implements InterfaceCategory, InterfaceBanner {

    View viewExplore;
    Context context;
    RecyclerView rvStickerCate,rvTopCate;
    StickerCateAdapter stickerCateAdapter;
    ArrayList<ModelCategory> arrOfCategory;
    ArrayList<ModelTopCategory> arrOfBanner = new ArrayList<>();
    BannerAdapter bannerAdapter;
    ProgressBar progressBanner;
    /**
     * Starts false, so banner data that arrives before a successful setResult is ignored.
     */
    Boolean isSuccess = false;

    public ExploreFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        viewExplore  = inflater.inflate(R.layout.fragment_explore, container, false);

        context = viewExplore.getContext();

        initDefine();

        return viewExplore;
    }

    private void initDefine() {

        rvStickerCate = viewExplore.findViewById(R.id.rvStickerCate);
        rvTopCate = viewExplore.findViewById(R.id.rvTopCate);
        progressBanner = viewExplore.findViewById(R.id.progressBanner);

        if (Utils.isOnline(context)){
            // The created objects are not kept in fields; the fragment learns of their results
            // only through its callback methods.
            new GetAllCategory(context,this);
            new GetBannerInfo(context,this);
        }else {
            Toast.makeText(context, getResources().getString(R.string.str_no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs each time categories arrive and builds a new adapter over the list just received; the
     * divider color and 10f are handed to SeparatorDecoration.
     */
    private void setRvStickerCateAdapter() {

        rvStickerCate.setNestedScrollingEnabled(true);
        LinearLayoutManager llManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,false);
        rvStickerCate.setLayoutManager(llManager);
        SeparatorDecoration decoration = new SeparatorDecoration(context, this.context.getResources().getColor(R.color.colorDivider), 10f);
        rvStickerCate.addItemDecoration(decoration);
        stickerCateAdapter = new StickerCateAdapter(context,arrOfCategory);
        rvStickerCate.setAdapter(stickerCateAdapter);
    }

    private void setRvTopCateAdapter() {

        rvTopCate.setNestedScrollingEnabled(true);
        LinearLayoutManager llManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,false);
        rvTopCate.setLayoutManager(llManager);
        bannerAdapter = new BannerAdapter(context,arrOfBanner);
        rvTopCate.setAdapter(bannerAdapter);
    }

    @Override
    public void getCategory(ArrayList<ModelCategory> arrOfCategory) {
        // The list is stored first because setRvStickerCateAdapter reads it from the field, not
        // from a parameter.
        this.arrOfCategory = arrOfCategory;
        setRvStickerCateAdapter();
    }

    @Override
    public void getBannerInfo(ArrayList<ModelTopCategory> arrOfBanner) {
        // If setResult has not yet stored true, the list is dropped and the progress bar is left
        // as it is.
        if (isSuccess){
            this.arrOfBanner = arrOfBanner;
            setRvTopCateAdapter();
            progressBanner.setVisibility(View.GONE);
        }
    }

    @Override
    public void setResult(Boolean isSuccess) {

        this.isSuccess = isSuccess;
        // The progress bar is hidden on either outcome, so a failed banner load still ends the
        // spinner.
        progressBanner.setVisibility(View.GONE);
    }
}
