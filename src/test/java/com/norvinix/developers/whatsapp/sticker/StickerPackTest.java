/*
 * Exercises StickerDetailsActivity against the ApiServer rule's catalog and then the app's content
 * provider under AUTHORITY. Opening the activity with a category id fetches the pack and writes
 * its tray image under files/stickers_asset/<name>/try/; clicking the download button, with
 * storage permission granted, writes the sticker files and relabels the button "Add To Whatsapp",
 * and a second click starts the WhatsApp add intent. The provider tests then query /metadata,
 * /metadata/<id> and /stickers/<id> and open files under /stickers_asset.
 * Constant.arrOfStickerPack is static state shared across tests, so setUp clears it.
 */
package com.norvinix.developers.whatsapp.sticker;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvinix.developers.whatsapp.sticker.activity.StickerDetailsActivity;
import com.norvinix.developers.whatsapp.sticker.constant.Constant;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import static com.norvinix.developers.whatsapp.sticker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A pack from the sticker API: fetch, download, hand to WhatsApp, and the provider that serves it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerPackTest {
    /**
     * The provider's authority, also expected as the sticker_pack_authority extra of the add
     * intent.
     */
    static final String AUTHORITY = "com.norvinix.developers.whatsapp.sticker.provider.StickerContentProvider";

    @Rule
    public TestSupport.ApiServer api = new TestSupport.ApiServer();

    private final Application app = RuntimeEnvironment.getApplication();
    private File packDir;

    @Before
    public void setUp() {
        // The static pack list outlives a test; clearing it keeps packs from an earlier test out
        // of this one's counts.
        Constant.arrOfStickerPack.clear();
        // Where the Cats pack's files are expected: stickers at the top, the tray image in try/.
        packDir = new File(app.getFilesDir(), "stickers_asset/Cats");
    }

    /**
     * Uses the id as both CateId and CateName, so the pack's folder and name match it.
     */
    private StickerDetailsActivity open(String id) {
        Intent intent = new Intent(app, StickerDetailsActivity.class).putExtra("CateId", id).putExtra("CateName", id);
        return Robolectric.buildActivity(StickerDetailsActivity.class, intent).setup().get();
    }

    private StickerDetailsActivity openCats() throws Exception {
        final StickerDetailsActivity activity = open("Cats");
        // The tray file appearing marks the pack as fetched and shown.
        waitFor(() -> new File(packDir, "try/cats1.png").isFile());
        return activity;
    }

    /**
     * Counts the packs the provider lists under /metadata.
     */
    private int packsServed() {
        try (Cursor packs = app.getContentResolver().query(Uri.parse("content://" + AUTHORITY + "/metadata"), null, null, null, null)) {
            return packs.getCount();
        }
    }

    private StickerDetailsActivity downloadCats() throws Exception {
        // Permission comes first; downloadWithoutStoragePermissionDoesNothing shows a click
        // without it does nothing.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final StickerDetailsActivity activity = openCats();
        final Button download = activity.findViewById(R.id.btnDownload);
        download.performClick();
        // The label change marks every sticker as written.
        waitFor(() -> "Add To Whatsapp".contentEquals(download.getText()));
        return activity;
    }

    @Test
    public void downloadSavesStickersThenAddsToWhatsApp() throws Exception {
        StickerDetailsActivity activity = downloadCats();

        assertEquals("3 Stickers", ((TextView) activity.findViewById(R.id.tvStickerSize)).getText().toString());
        Bitmap tray = BitmapFactory.decodeFile(new File(packDir, "try/cats1.png").getPath());
        // The tray image is 96 by 96, whatever size its source is.
        assertEquals(96, tray.getWidth());
        assertEquals(96, tray.getHeight());
        // The 128x128 sticker is scaled to fit: its transparent top row is the tray's top row.
        assertEquals(0, Color.alpha(tray.getPixel(48, 0)));
        for (String name : new String[]{"cats1.webp", "cats2.webp", "cats3.webp"}) {
            File sticker = new File(packDir, name);
            // Each sticker is non-empty and under 100 KB.
            assertTrue(sticker.length() > 0 && sticker.length() < 100 * 1024);
            Bitmap bitmap = BitmapFactory.decodeFile(sticker.getPath());
            // Each sticker is stored at 512 by 512.
            assertEquals(512, bitmap.getWidth());
            assertEquals(512, bitmap.getHeight());
        }

        // The same button, now labelled for adding, starts the intent to WhatsApp for a result.
        activity.findViewById(R.id.btnDownload).performClick();
        Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.getAction());
        assertEquals("Cats", add.getStringExtra("sticker_pack_id"));
        assertEquals(AUTHORITY, add.getStringExtra("sticker_pack_authority"));
        assertEquals("Cats", add.getStringExtra("sticker_pack_name"));
    }

    @Test
    public void aFailedStickerLeavesTheButtonOnDownload() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final StickerDetailsActivity activity = openCats();
        // Set only after the pack is open, so the fetch succeeds and only the sticker downloads
        // fail.
        TestSupport.useClosedProxy();
        activity.findViewById(R.id.btnDownload).performClick();
        // The percentage panel hiding marks the download as ended.
        waitFor(() -> activity.findViewById(R.id.rltPercentage).getVisibility() == View.GONE);
        assertEquals("Download", ((Button) activity.findViewById(R.id.btnDownload)).getText().toString());
    }

    @Test
    public void aCategoryWithoutPacksOffersNothing() throws Exception {
        // No pack in the catalog has this id.
        StickerDetailsActivity activity = open("Nope");
        final Dialog spinner = ShadowDialog.getLatestDialog();
        waitFor(() -> !spinner.isShowing());
        // With no pack, the provider lists nothing and the download button stays hidden.
        assertEquals(0, packsServed());
        assertEquals(View.GONE, activity.findViewById(R.id.btnDownload).getVisibility());
    }

    /** A pack opened again is served once, beside those stored before the app last started. */
    @Test
    public void reopenedAndEarlierPacksAreServedOnceEach() throws Exception {
        // Cats is stored first; replacing the list and rerunning the application's onCreate then
        // models a fresh start with Cats already on disk.
        openCats();
        Constant.arrOfStickerPack = new ArrayList<>();
        ((StickerApplication) app).onCreate();
        // Opening Dogs twice must not list it twice: the count stays at 2, Cats beside Dogs.
        for (int i = 0; i < 2; i++) {
            final TextView size = open("Dogs").findViewById(R.id.tvStickerSize);
            // Dogs has two stickers; the label shows once its pack is loaded.
            waitFor(() -> "2 Stickers".contentEquals(size.getText()));
            assertEquals(2, packsServed());
        }
    }

    @Test
    public void downloadWithoutStoragePermissionDoesNothing() throws Exception {
        // No permission is granted in this test.
        StickerDetailsActivity activity = openCats();
        activity.findViewById(R.id.btnDownload).performClick();
        // One idle pass lets the click's work on the main looper run.
        waitFor(() -> true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnDownload).getVisibility());
        assertEquals("Download", ((Button) activity.findViewById(R.id.btnDownload)).getText().toString());
        // No sticker file is written.
        assertFalse(new File(packDir, "cats1.webp").exists());
    }

    /** What WhatsApp reads after the intent. */
    @Test
    public void providerServesTheDownloadedPack() throws Exception {
        downloadCats();
        ContentResolver resolver = app.getContentResolver();

        try (Cursor packs = resolver.query(Uri.parse("content://" + AUTHORITY + "/metadata"), null, null, null, null)) {
            assertEquals(1, packs.getCount());
            packs.moveToFirst();
            assertEquals("Cats", packs.getString(packs.getColumnIndexOrThrow("sticker_pack_identifier")));
            assertEquals("Cats", packs.getString(packs.getColumnIndexOrThrow("sticker_pack_name")));
            // The icon is the tray file's name.
            assertEquals("cats1.png", packs.getString(packs.getColumnIndexOrThrow("sticker_pack_icon")));
        }
        // A single pack can also be asked for by id.
        try (Cursor one = resolver.query(Uri.parse("content://" + AUTHORITY + "/metadata/Cats"), null, null, null, null)) {
            assertEquals(1, one.getCount());
        }
        try (Cursor stickers = resolver.query(Uri.parse("content://" + AUTHORITY + "/stickers/Cats"), null, null, null, null)) {
            // One row per sticker, in the pack's order.
            assertEquals(3, stickers.getCount());
            stickers.moveToFirst();
            assertEquals("cats1.webp", stickers.getString(stickers.getColumnIndexOrThrow("sticker_file_name")));
        }
        // The tray is stored under try/, yet its URI names it directly under the pack's path, as
        // sticker files are.
        for (String name : new String[]{"cats1.png", "cats2.webp"}) {
            try (InputStream in = resolver.openAssetFileDescriptor(
                    Uri.parse("content://" + AUTHORITY + "/stickers_asset/Cats/" + name), "r").createInputStream()) {
                assertNotNull(BitmapFactory.decodeStream(in));
            }
        }
    }

    @Test
    public void providerRefusesUnknownPacksAndUris() throws Exception {
        downloadCats();
        ContentResolver resolver = app.getContentResolver();
        // An unknown pack id gives an empty cursor, not an error.
        try (Cursor none = resolver.query(Uri.parse("content://" + AUTHORITY + "/metadata/Nope"), null, null, null, null)) {
            assertEquals(0, none.getCount());
        }
        try {
            // A file of an unknown pack must fail with FileNotFoundException.
            resolver.openAssetFileDescriptor(Uri.parse("content://" + AUTHORITY + "/stickers_asset/Nope/a.webp"), "r");
            throw new AssertionError("opened a file of an unknown pack");
        } catch (java.io.FileNotFoundException expected) {
        }
        try {
            // A path the provider doesn't know must throw IllegalArgumentException.
            resolver.query(Uri.parse("content://" + AUTHORITY + "/other"), null, null, null, null);
            throw new AssertionError("answered an unknown uri");
        } catch (IllegalArgumentException expected) {
        }
    }
}
