/*
 * Shows a screen with four sticker tiles and a button, and starts another screen for each tap.
 * onCreateView inflates the layout and keeps its Context, then initDefine binds the views and
 * makes this fragment their one click handler. onClick sends any of the four tiles to
 * StickerEditActivity and the button to MyStickerPackActivity, each after calling
 * Utils.onClickButton.
 */
package com.norvinix.adav.developers.whatsapp.sticker.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norvinix.developers.whatsapp.sticker.activity.MyStickerPackActivity;
import com.norvinix.adav.developers.whatsapp.sticker.activity.StickerEditActivity;
import com.norvinix.developers.whatsapp.sticker.utils.Utils;
import com.norvinix.developers.whatsapp.sticker.R;

public class CreateFragment extends Fragment implements View.OnClickListener{

    Button btnMySticker;
    View viewCreate;
    LinearLayout llPencilSticker,llTextSticker,llCustomArtSticker,llImageSticker;
    Context context;

    public CreateFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        viewCreate = inflater.inflate(R.layout.fragment_create, container, false);
        // Taken from the inflated view; onClick passes it to Utils and to both Intents, so it must
        // be set before any tap can arrive.
        context = viewCreate.getContext();
        initDefine();
        return viewCreate;
    }

    /**
     * Looks up the five views in the inflated layout and routes all their clicks to onClick; it
     * must run after viewCreate is set, since every lookup goes through it.
     */
    private void initDefine()
    {
        btnMySticker = (Button)viewCreate.findViewById(R.id.btnMySticker);
        llPencilSticker = (LinearLayout)viewCreate.findViewById(R.id.llPencilSticker);
        llTextSticker = (LinearLayout)viewCreate.findViewById(R.id.llTextSticker);
        llCustomArtSticker = (LinearLayout)viewCreate.findViewById(R.id.llCustomArtSticker);
        llImageSticker = (LinearLayout)viewCreate.findViewById(R.id.llImageSticker);

        llPencilSticker.setOnClickListener(this);
        llTextSticker.setOnClickListener(this);
        llCustomArtSticker.setOnClickListener(this);
        llImageSticker.setOnClickListener(this);
        btnMySticker.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // All four tiles open the same editor with no extras, so which tile was tapped is not
        // passed on.
        if (v.getId() == R.id.llPencilSticker || v.getId() == R.id.llTextSticker
                || v.getId() == R.id.llCustomArtSticker || v.getId() == R.id.llImageSticker)
        {
            Utils.onClickButton(context);
            startActivity(new Intent(context, StickerEditActivity.class));
        }
        else if (v.getId() == R.id.btnMySticker)
        {
            Utils.onClickButton(context);
            startActivity(new Intent(context, MyStickerPackActivity.class));
        }
    }
}
