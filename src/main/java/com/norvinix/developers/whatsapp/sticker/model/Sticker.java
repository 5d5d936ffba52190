package com.norvinix.developers.whatsapp.sticker.model;

import java.util.List;

/**
 * One sticker of a pack: its webp file name under the pack's folder and its emojis.
 */
public class Sticker {
    public String imageFileName;
    public List<String> emojis;

    public Sticker(String imageFileName, List<String> emojis) {
        this.imageFileName = imageFileName;
        this.emojis = emojis;
    }
}
