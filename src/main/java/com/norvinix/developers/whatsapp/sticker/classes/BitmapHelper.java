package com.norvinix.developers.whatsapp.sticker.classes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Static helpers that decode an image file at a reduced, power-of-two sample size.
 */
public abstract class BitmapHelper {
    /**
     * Decode the file and re-scale down less than max size into one image
     *
     * @param imagePath  path of the file to decode
     * @param MAX_WIDTH  limit compared with the image height
     * @param MAX_HEIGHT limit compared with the image width
     * @return a bitmap of one image
     */
    public static Bitmap decodeBitmapFromFile(String imagePath, int MAX_WIDTH, int MAX_HEIGHT) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass only fills outWidth and outHeight and allocates
        // no pixels.
        BitmapFactory.decodeFile(imagePath, options);
        options.inSampleSize = calculateSampleSize(options, MAX_WIDTH, MAX_HEIGHT);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imagePath, options);
    }

    /**
     * Find the suitable sample size for decode image
     *
     * @param options    require storing the image's dimension
     * @param MAX_WIDTH  limit compared with the image height
     * @param MAX_HEIGHT limit compared with the image width
     * @return the suitable sample size
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int MAX_WIDTH, int MAX_HEIGHT) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // Example: height 3000, width 4000, both limits 500. The halves are 1500 and 2000. The
        // loop doubles the size to 2 and then to 4, and stops because 375 is not above 500. The
        // image decodes at 750 by 1000.
        if (height > MAX_WIDTH || width > MAX_HEIGHT) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > MAX_WIDTH && (halfWidth / inSampleSize) > MAX_HEIGHT) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
}
