/*
 * Loads sticker categories and banner entries from the network and shows them in a vertical list
 * and a horizontal list. initDefine, run from onCreateView, starts GetAllCategory and
 * GetBannerInfo with this fragment as their callback when Utils.isOnline holds, and otherwise only
 * shows a toast. The requests report back through getCategory, getBannerInfo and setResult, which
 * build the adapters and hide the banner progress bar. Banner data is shown only if
 * setResult(true) has arrived before getBannerInfo.
 */
package com.norvinix.adav.developers.whatsapp.sticker.fragment;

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

import com.norvinix.adav.developers.whatsapp.sticker.adapter.BannerAdapter;
import com.norvinix.adav.developers.whatsapp.sticker.adapter.StickerCateAdapter;
import com.norvinix.developers.whatsapp.sticker.classes.SeparatorDecoration;
import com.norvinix.developers.whatsapp.sticker.interfaces.InterfaceBanner;
import com.norvinix.developers.whatsapp.sticker.interfaces.InterfaceCategory;
import com.norvinix.developers.whatsapp.sticker.model.ModelCategory;
import com.norvinix.developers.whatsapp.sticker.model.ModelTopCategory;
import com.norvinix.developers.whatsapp.sticker.utils.Utils;
import com.norvinix.developers.whatsapp.sticker.R;
import com.norvinix.developers.whatsapp.sticker.rest.GetAllCategory;
import com.norvinix.developers.whatsapp.sticker.rest.GetBannerInfo;

import java.util.ArrayList;

public class ExploreFragment extends Fragment implements InterfaceCategory, InterfaceBanner {

    View viewExplore;
    Context context;
    RecyclerView rvStickerCate, rvTopCate;
    StickerCateAdapter stickerCateAdapter;
    ArrayList<ModelCategory> arrOfCategory;
    ArrayList<ModelTopCategory> arrOfBanner = new ArrayList<>();
    BannerAdapter bannerAdapter;
    ProgressBar progressBanner;
    /**
     * Written by setResult; getBannerInfo ignores its data while this is false, so the order in
     * which the callbacks arrive decides whether banners appear.
     */
    Boolean isSuccess = false;

    public ExploreFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        viewExplore = inflater.inflate(R.layout.fragment_explore, container, false);
        context = viewExplore.getContext();
        initDefine();
        return viewExplore;
    }

    private void initDefine() {
        rvStickerCate = (RecyclerView) viewExplore.findViewById(R.id.rvStickerCate);
        rvTopCate = (RecyclerView) viewExplore.findViewById(R.id.rvTopCate);
        progressBanner = (ProgressBar) viewExplore.findViewById(R.id.progressBanner);

        // When offline neither request starts, so no callback runs, neither list gets an adapter
        // and the progress bar is not hidden by this code.
        if (Utils.isOnline(context)) {
            new GetAllCategory(context, this);
            new GetBannerInfo(context, this);
        } else {
            Toast.makeText(context, getResources().getString(R.string.str_no_internet), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds a fresh adapter over the arrOfCategory field, so it must run only after getCategory
     * has stored that list.
     */
    private void setRvStickerCateAdapter() {
        rvStickerCate.setNestedScrollingEnabled(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        rvStickerCate.setLayoutManager(linearLayoutManager);
        SeparatorDecoration separatorDecoration = new SeparatorDecoration(context, context.getResources().getColor(R.color.colorDivider), 10);
        rvStickerCate.addItemDecoration(separatorDecoration);
        stickerCateAdapter = new StickerCateAdapter(context, arrOfCategory);
        rvStickerCate.setAdapter(stickerCateAdapter);
    }

    private void setRvTopCateAdapter() {
        rvTopCate.setNestedScrollingEnabled(true);
        // Horizontal orientation lays the banners side by side in one scrolling row.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        rvTopCate.setLayoutManager(linearLayoutManager);
        bannerAdapter = new BannerAdapter(context, arrOfBanner);
        rvTopCate.setAdapter(bannerAdapter);

    }

    @Override
    public void getCategory(ArrayList<ModelCategory> arrOfCategory) {
        // Stored before building, because setRvStickerCateAdapter reads the field rather than the
        // argument.
        this.arrOfCategory = arrOfCategory;
        setRvStickerCateAdapter();
    }

    @Override
    public void getBannerInfo(ArrayList<ModelTopCategory> arrOfBanner) {
        // Drops the banner list unless setResult(true) came first; after a false result the bar
        // has already been hidden by setResult.
        if (isSuccess) {
            this.arrOfBanner = arrOfBanner;
            setRvTopCateAdapter();
            progressBanner.setVisibility(View.GONE);
        }

    }

    @Override
    public void setResult(Boolean isSuccess) {
        // Hides the progress bar whatever the outcome, so a failed banner load leaves no spinner.
        this.isSuccess = isSuccess;
        progressBanner.setVisibility(View.GONE);
    }
}
