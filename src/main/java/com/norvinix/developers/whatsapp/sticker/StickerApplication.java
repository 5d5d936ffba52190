package com.norvinix.developers.whatsapp.sticker;

import android.app.Application;

import com.orhanobut.hawk.Hawk;

/**
 * Sets up Hawk once, when the process starts, before any screen reads or writes it.
 */
public class StickerApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Hawk.init(this).build();
    }
}
