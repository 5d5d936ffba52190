/*
 * Lists the images that the editor saved under the app's private files folder, cut into pack-sized
 * groups of absolute paths and handed to CustomStickerAdapter. The layout manager is set once in
 * onCreate. The groups are rebuilt and a new adapter is set in every onResume, so coming back from
 * another screen shows the current files.
 */
package com.norvinix.developers.whatsapp.sticker.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.norvinix.developers.whatsapp.sticker.R;
import com.norvinix.developers.whatsapp.sticker.adapter.CustomStickerAdapter;
import com.norvinix.developers.whatsapp.sticker.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * The stickers saved by the editor in files/<app_name>/, oldest first, in groups of at most 30:
 * the largest pack WhatsApp takes.
 */
public class MyStickerPackActivity extends AppCompatActivity {
    /**
     * WhatsApp's upper limit for the number of stickers in one pack; no group holds more than
     * this.
     */
    private static final int MAX_STICKERS_IN_PACK = 30;
    TextView tvActivityTitle;
    RecyclerView rvMySticker;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sticker_pack);
        tvActivityTitle = (TextView) findViewById(R.id.tvActivityTitle);
        rvMySticker = (RecyclerView) findViewById(R.id.rvMySticker);
        adView = (AdView) findViewById(R.id.adView);
        Utils.loadBannerAd(adView);
        tvActivityTitle.setText("My Sticker");
        rvMySticker.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each return, as the editor may have saved more.
        rvMySticker.setAdapter(new CustomStickerAdapter(this, getStickerGroups()));
    }

    private ArrayList<ArrayList<String>> getStickerGroups() {
        ArrayList<ArrayList<String>> groups = new ArrayList<>();
        // listFiles returns null when the folder does not exist yet or cannot be read; that case
        // gives an empty list.
        File[] files = new File(getFilesDir(), getString(R.string.app_name)).listFiles();
        if (files == null) {
            return groups;
        }
        // Files compare by their path names, so the groups follow file-name order.
        Arrays.sort(files);
        for (int i = 0; i < files.length; i++) {
            // A new group starts at indexes 0, 30, 60 and so on: 65 files give groups of 30, 30
            // and 5.
            if (i % MAX_STICKERS_IN_PACK == 0) {
                groups.add(new ArrayList<String>());
            }
            // The last group is the one being filled, because a group was just opened at each
            // multiple of 30.
            groups.get(groups.size() - 1).add(files[i].getAbsolutePath());
        }
        return groups;
    }

    public void onClickBack(View view) {
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
