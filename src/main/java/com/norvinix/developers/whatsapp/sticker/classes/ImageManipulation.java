/*
 * Both entry points end in the Bitmap overload. The path form first decodes the file at about
 * sticker size and fails with an IOException when the file is not an image. The bitmap is drawn,
 * keeping its shape, onto a new transparent square, compressed to webp in memory at falling
 * quality, and only then written to the destination.
 */
package com.norvinix.developers.whatsapp.sticker.classes;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Turns an image into a sticker file that WhatsApp accepts: a 512x512 webp under 100 KB, the
 * image scaled to fit and centred on a transparent square.
 */
public class ImageManipulation {
    private static final int STICKER_SIZE = 512;
    private static final int MAX_FILE_SIZE = 100 * 1024;

    public static void makeSmallestBitmapCompatible(String srcPath, String destPath) throws IOException {
        Bitmap bitmap = BitmapHelper.decodeBitmapFromFile(srcPath, STICKER_SIZE, STICKER_SIZE);
        if (bitmap == null) {
            throw new IOException("Not an image: " + srcPath);
        }
        makeSmallestBitmapCompatible(bitmap, destPath);
    }

    public static void makeSmallestBitmapCompatible(Bitmap bitmap, String destPath) throws IOException {
        Bitmap sticker = Bitmap.createBitmap(STICKER_SIZE, STICKER_SIZE, Bitmap.Config.ARGB_8888);
        // The fit scale keeps the aspect ratio: a 1024x512 image gives min(0.5, 1.0) = 0.5, so it
        // is drawn at 512x256 with top = (512 - 256) / 2 = 128.
        float scale = Math.min((float) STICKER_SIZE / bitmap.getWidth(), (float) STICKER_SIZE / bitmap.getHeight());
        int width = Math.round(bitmap.getWidth() * scale);
        int height = Math.round(bitmap.getHeight() * scale);
        int left = (STICKER_SIZE - width) / 2;
        int top = (STICKER_SIZE - height) / 2;
        new Canvas(sticker).drawBitmap(bitmap, null, new Rect(left, top, left + width, top + height), null);

        // Lower the quality step by step until the file is small enough.
        ByteArrayOutputStream webp = new ByteArrayOutputStream();
        int quality = 100;
        // Tries qualities 100, 90 and so on down to 10; after the pass at 10 the loop stops, and
        // that result is kept whatever its size.
        do {
            webp.reset();
            sticker.compress(Bitmap.CompressFormat.WEBP, quality, webp);
            quality -= 10;
        } while (webp.size() >= MAX_FILE_SIZE && quality > 0);

        // The file is created only after compression, and the finally closes it even when the
        // write fails.
        FileOutputStream outputStream = new FileOutputStream(destPath);
        try {
            webp.writeTo(outputStream);
        } finally {
            outputStream.close();
        }
    }
}
