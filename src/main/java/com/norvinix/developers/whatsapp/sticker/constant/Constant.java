/*
 * Holds app-wide constants and shared static state: intent extra keys, a request code, the base
 * string for the category sticker list, a shared TextView reference and a shared list of sticker
 * packs.
 */
package com.norvinix.developers.whatsapp.sticker.constant;

import android.widget.TextView;

import com.norvinix.developers.whatsapp.sticker.model.StickerPack;

import java.util.ArrayList;

public class Constant {

    public static TextView tvSticker;

    public static final int ADD_PACK = 200;
    public static String CATEGORY_WISE_STICKER = "http://sticker-api.example/Sticker/Api/Sticker/list/";
    public static final String EXTRA_STICKERPACK = "stickerpack";
    public static final String EXTRA_STICKER_PACK_ID ="sticker_pack_id";
    public static final String EXTRA_STICKER_PACK_AUTHORITY = "sticker_pack_authority";
    public static final String EXTRA_STICKER_PACK_NAME = "sticker_pack_name";
    public static final String TOKEN_ID = "Token_Id";
    public static final String DEVICE_ID = "Device_Id";

    /**
     * Static and mutable, so every class that reads or changes it works on the same list for the
     * life of the process.
     */
    public static ArrayList<StickerPack> arrOfStickerPack = new ArrayList<>();

}
