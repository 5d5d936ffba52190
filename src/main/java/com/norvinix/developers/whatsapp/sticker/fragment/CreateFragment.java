/*
 * Shows the create screen, with four sticker-type tiles and a button that leads to the user's own
 * packs. onCreateView inflates the layout, keeps its context and calls initDefine, which looks up
 * the five views and makes the fragment their single click listener. onClick then routes each tap
 * by view id to an activity.
 */
package com.norvinix.developers.whatsapp.sticker.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norvinix.developers.whatsapp.sticker.R;
import com.norvinix.developers.whatsapp.sticker.activity.MyStickerPackActivity;
import com.norvinix.developers.whatsapp.sticker.activity.StickerEditActivity;
import com.norvinix.developers.whatsapp.sticker.utils.Utils;

public class CreateFragment extends Fragment implements View.OnClickListener {

    View viewCreate;
    Button btnMySticker;
    LinearLayout llPencilSticker,llTextSticker,llCustomArtSticker,llImageSticker;

    Context context;
    public CreateFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        viewCreate  = inflater.inflate(R.layout.fragment_create, container, false);

        // This context is used later by onClick for both Utils.onClickButton and the Intents, so
        // it must be set before any click can arrive.
        context = viewCreate.getContext();

        initDefine();

        return viewCreate;
    }

    private void initDefine() {

        btnMySticker = viewCreate.findViewById(R.id.btnMySticker);

        llPencilSticker = viewCreate.findViewById(R.id.llPencilSticker);
        llTextSticker = viewCreate.findViewById(R.id.llTextSticker);
        llCustomArtSticker = viewCreate.findViewById(R.id.llCustomArtSticker);
        llImageSticker = viewCreate.findViewById(R.id.llImageSticker);

        // One listener serves all five views, so onClick has to tell them apart by id alone.
        llPencilSticker.setOnClickListener(this);
        llTextSticker.setOnClickListener(this);
        llCustomArtSticker.setOnClickListener(this);
        llImageSticker.setOnClickListener(this);
        btnMySticker.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // All four tiles open the same StickerEditActivity with no extras, so the started editor
        // gets nothing in its intent that says which tile was picked.
        if (view.getId() == R.id.llPencilSticker || view.getId() == R.id.llTextSticker
                || view.getId() == R.id.llCustomArtSticker || view.getId() == R.id.llImageSticker){
            // Utils.onClickButton runs before the new activity is started, on both branches.
            Utils.onClickButton(context);
            startActivity(new Intent(context, StickerEditActivity.class));
        }else if (view.getId() == R.id.btnMySticker){
            Utils.onClickButton(context);
            startActivity(new Intent(context, MyStickerPackActivity.class));
        }
    }
}
