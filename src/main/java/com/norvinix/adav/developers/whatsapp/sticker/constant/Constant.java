/*
 * Gathers app-wide string names, an endpoint URL and an int code as static members, plus one
 * static TextView slot shared by whichever classes set and read it.
 */
package com.norvinix.adav.developers.whatsapp.sticker.constant;

import android.widget.TextView;

public class Constant {
    public static final String DEVICE_ID = "Device_Id";
    public static final String TOKEN_ID = "Token_Id";
    public static TextView tvSticker;

    /**
     * Not final, unlike its neighbours, so code can reassign it at run time.
     */
    public static String CATEGORY_WISE_STICKER = "http://sticker-api.example/Sticker/Api/Sticker/list/";
    public static final String EXTRA_STICKER_PACK_ID = "sticker_pack_id";
    public static final String EXTRA_STICKER_PACK_AUTHORITY = "sticker_pack_authority";
    public static final String EXTRA_STICKER_PACK_NAME = "sticker_pack_name";
    public static final String EXTRA_STICKERPACK = "stickerpack";
    public static final int ADD_PACK = 200;

}
