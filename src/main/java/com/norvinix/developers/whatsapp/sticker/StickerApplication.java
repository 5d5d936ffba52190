package com.norvinix.developers.whatsapp.sticker;

import android.app.Application;

import com.norvinix.developers.whatsapp.sticker.constant.Constant;
import com.norvinix.developers.whatsapp.sticker.model.StickerPack;
import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;

/**
 * Sets up Hawk once, when the process starts, before any screen reads or writes it, and takes
 * back the packs stored before, so that saving the shared list keeps them.
 */
public class StickerApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Hawk.init(this).build();
        Constant.arrOfStickerPack = Hawk.get("sticker_pack", new ArrayList<StickerPack>());
    }
}
