/*
 * Tests for ImageManipulation.makeSmallestBitmapCompatible, which reads an image file and writes a
 * 512-pixel sticker to a destination path. Sources are PNGs made by png, which are lossless, so
 * the inputs are exact. One test checks the size limits on a large, hard-to-compress image. The
 * other checks how a wide image is scaled and placed on a square canvas.
 */
package com.norvinix.developers.whatsapp.sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.norvinix.developers.whatsapp.sticker.classes.ImageManipulation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageManipulationTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File png(int width, int height, boolean noise) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Seeded with 1, so the noise, and so the output size, is the same on every run.
        Random random = new Random(1);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // Random ints are forced to full alpha by OR with 0xFF000000, so noise changes only
            // the colour and never the transparency.
            pixels[i] = noise ? random.nextInt() | 0xFF000000 : Color.BLUE;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void largeDetailedImageBecomesSmallSquareWebp() throws Exception {
        File dest = new File(folder.getRoot(), "large.webp");
        // Noise barely compresses, so a 2000x2000 noisy image is the hardest case for the size
        // limit.
        ImageManipulation.makeSmallestBitmapCompatible(png(2000, 2000, true).getPath(), dest.getPath());
        Bitmap sticker = BitmapFactory.decodeFile(dest.getPath());
        assertEquals(512, sticker.getWidth());
        assertEquals(512, sticker.getHeight());
        // The file must stay under 100 KB, which is 102400 bytes.
        assertTrue(dest.length() < 100 * 1024);
    }

    @Test
    public void wideImageIsFittedAndCentred() throws Exception {
        File dest = new File(folder.getRoot(), "wide.webp");
        ImageManipulation.makeSmallestBitmapCompatible(png(400, 100, false).getPath(), dest.getPath());
        Bitmap sticker = BitmapFactory.decodeFile(dest.getPath());
        assertEquals(512, sticker.getHeight());
        // 400x100 scales to 512x128, in rows 192 to 319; above and below stays transparent.
        assertEquals(0, Color.alpha(sticker.getPixel(256, 100)));
        // OR with 0xFF000000 ignores alpha and compares only the colour, which lossy WebP may
        // shift at the edge of the transparency.
        assertEquals(Color.BLUE, sticker.getPixel(256, 256) | 0xFF000000);
        // Blue at x=2 shows that the scaled width reaches almost to the left edge.
        assertEquals(Color.BLUE, sticker.getPixel(2, 256) | 0xFF000000);
    }
}
