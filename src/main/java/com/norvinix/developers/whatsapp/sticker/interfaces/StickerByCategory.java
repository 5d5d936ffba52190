/*
 * Receives one parsed sticker pack together with the unchanged image_file values of its stickers.
 */
package com.norvinix.developers.whatsapp.sticker.interfaces;

import com.norvinix.developers.whatsapp.sticker.model.StickerPack;

import java.util.ArrayList;

public interface StickerByCategory {
    void getStickerPack(StickerPack pack, ArrayList<String> arrOfStringUrl);
}
