/*
 * Callback contract for receiving a list of sticker packs together with a separate list of
 * strings.
 */
package com.norvinix.adav.developers.whatsapp.sticker.interfaces;

import com.norvinix.developers.whatsapp.sticker.model.StickerPack;

import java.util.ArrayList;

public interface StickerByCategory {
    public void getStickerPack(ArrayList<StickerPack> stickerPack, ArrayList<String> animated);
}
