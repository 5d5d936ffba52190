/*
 * Static fields hold the bitmaps and sticker views that several screens share. Any class can read
 * or replace them, and each value stays until it is overwritten. stickerPacks is an instance
 * field, so every Globle object has its own list.
 */
package com.norvinix.developers.whatsapp.sticker.classes;

import android.graphics.Bitmap;

import com.norvinix.developers.whatsapp.sticker.model.StickerPack;
import com.norvinix.developers.whatsapp.sticker.stickerview.StickerImageView;
import com.norvinix.developers.whatsapp.sticker.stickerview.StickerTextView;
import com.norvinix.developers.whatsapp.sticker.stickerview.StickerView;

import java.util.ArrayList;

public class Globle {
    public static Bitmap galleryImageBitmap;
    public static Bitmap cropImageGalleryBitmap;
    public static StickerView lastSelectedSticker;
    public static StickerTextView tv_sticker;
    public static StickerImageView iv_sticker;
    public static boolean isCrop = false;
    public static Bitmap captureImageBitmap;
    public static Bitmap cropImageBitmap;

    ArrayList<StickerPack> stickerPacks = new ArrayList<>();
}
