/*
 * Robolectric tests of saved stickers and device folders grouped and packed for WhatsApp. Stickers
 * reach the screens in three ways: saved by the editor, written as files in the app's saved
 * folder, or listed by a fake media provider. The tests open the grouping screens, follow See all
 * into MyStickerActivity and tap Add pack through addPack. They then check the started intent and
 * the WebP files written under stickers_asset. setUp clears the shared pack list and grants
 * storage for every test, so that these steps can write.
 */
package com.norvinix.developers.whatsapp.sticker;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvinix.developers.whatsapp.sticker.activity.MainActivity;
import com.norvinix.developers.whatsapp.sticker.activity.MyStickerActivity;
import com.norvinix.developers.whatsapp.sticker.activity.MyStickerPackActivity;
import com.norvinix.developers.whatsapp.sticker.activity.StickerEditActivity;
import com.norvinix.developers.whatsapp.sticker.constant.Constant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static com.norvinix.developers.whatsapp.sticker.TestSupport.cell;
import static com.norvinix.developers.whatsapp.sticker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My stickers and Personal folders turned into packs for WhatsApp. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyStickersTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The device's images, as the media provider lists them. */
    public static class MediaImages extends TestSupport.QueryOnlyProvider {
        /**
         * Static, so a test fills it before the provider is registered, and the rows stay across
         * tests in the same class loader.
         */
        static final ArrayList<Object[]> rows = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Ignores projection, selection and order, and always returns these two columns, path
            // then folder name, one row per entry.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME});
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.clearFileProviderRoots();
        // Constant.arrOfStickerPack is static, so packs from an earlier test would otherwise still
        // be listed.
        Constant.arrOfStickerPack.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private File image(String name, int color) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // A 200x100 PNG of one colour, wider than tall, so packing must fit it onto a square.
        Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private MyStickerActivity open(Intent intent) {
        return Robolectric.buildActivity(MyStickerActivity.class, intent).setup().get();
    }

    private Intent addPack(final MyStickerActivity activity) throws Exception {
        // Drains every result-start made before the tap, so the intent returned is the one Add
        // pack starts.
        while (shadowOf(activity).getNextStartedActivityForResult() != null) {
            // What was started before the tap.
        }
        activity.onClickAddPack(null);
        // The pack is prepared asynchronously, so the test polls without taking the intent, then
        // takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    @Test
    public void savedStickersFormAGroupThatIsAddedToWhatsApp() throws Exception {
        for (int i = 0; i < 2; i++) {
            Robolectric.buildActivity(StickerEditActivity.class).setup().get().onClickSave(null);
            // A short pause, so the two saves do not happen within the same millisecond.
            Thread.sleep(5);
        }
        MyStickerPackActivity packs = Robolectric.buildActivity(MyStickerPackActivity.class).setup().get();
        RecyclerView groups = packs.findViewById(R.id.rvMySticker);
        assertEquals(1, groups.getAdapter().getItemCount());
        View row = cell(groups, 0);
        // Saved stickers form a group named Sticker1, with both saves in it.
        assertEquals("Sticker1", ((TextView) row.findViewById(R.id.ivCateName)).getText().toString());
        assertEquals(2, ((RecyclerView) row.findViewById(R.id.rvSubCategory)).getAdapter().getItemCount());
        row.findViewById(R.id.tvSeeAll).performClick();

        MyStickerActivity group = open(shadowOf(packs).getNextStartedActivity());
        assertEquals("2 Stickers", ((TextView) group.findViewById(R.id.tvStickerSize)).getText().toString());
        // Two stickers are within the limit, so the limit message is gone.
        assertEquals(View.GONE, group.findViewById(R.id.tvLimitMsg).getVisibility());

        Intent add = addPack(group);
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", add.getAction());
        assertEquals("Sticker1", add.getCharSequenceExtra("sticker_pack_id").toString());
        File packDir = new File(app.getFilesDir(), "stickers_asset/Sticker1");
        // The test waits for the try folder to hold one entry, a sign that the pack files are
        // finished.
        waitFor(() -> new File(packDir, "try").list() != null && new File(packDir, "try").list().length == 1);

        Uri stickers = Uri.parse("content://" + StickerPackTest.AUTHORITY + "/stickers/Sticker1");
        try (Cursor cursor = app.getContentResolver().query(stickers, null, null, null, null)) {
            // The test's content provider lists one row per sticker, and column 0 is a file name
            // relative to the pack folder.
            assertEquals(2, cursor.getCount());
            while (cursor.moveToNext()) {
                Bitmap sticker = BitmapFactory.decodeFile(new File(packDir, cursor.getString(0)).getPath());
                assertEquals(512, sticker.getWidth());
                assertEquals(512, sticker.getHeight());
            }
        }
    }

    @Test
    public void thirtyOneSavedStickersMakeTwoGroups() throws Exception {
        File saved = new File(app.getFilesDir(), app.getString(R.string.app_name));
        saved.mkdirs();
        for (int i = 0; i < 31; i++) {
            // The files are empty, so grouping here depends only on the files being there, not on
            // reading them as images; the names run from 00image.jpg to 30image.jpg.
            new File(saved, String.format("%02dimage.jpg", i)).createNewFile();
        }
        RecyclerView groups = Robolectric.buildActivity(MyStickerPackActivity.class).setup().get().findViewById(R.id.rvMySticker);
        assertEquals(2, groups.getAdapter().getItemCount());
        // 31 files split as 30 and 1, so a group holds at most 30.
        assertEquals(30, ((RecyclerView) cell(groups, 0).findViewById(R.id.rvSubCategory)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) cell(groups, 1).findViewById(R.id.rvSubCategory)).getAdapter().getItemCount());
    }

    @Test
    public void thirtyOneImagesShowTheLimitAndPackThirty() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 31; i++) {
            // Red values of i*8 run from 0 to 240, staying within 255, so every image has a
            // different colour.
            paths.add(image(String.format("img%02d.png", i), Color.rgb(i * 8, 0, 0)).getPath());
        }
        MyStickerActivity group = open(new Intent(app, MyStickerActivity.class).putExtra("CateName", "Big Folder").putExtra("ArrayOfCate", paths));
        assertEquals(View.VISIBLE, group.findViewById(R.id.tvLimitMsg).getVisibility());

        addPack(group);
        // The pack folder drops the space from Big Folder, and only 30 of the 31 images become
        // WebP files.
        String[] webps = new File(app.getFilesDir(), "stickers_asset/BigFolder").list((dir, name) -> name.endsWith(".webp"));
        assertEquals(30, webps.length);
    }

    @Test
    public void aFileThatIsNoImageDoesNotStopThePack() throws Exception {
        File text = new File(app.getCacheDir(), "notes.png");
        try (FileOutputStream out = new FileOutputStream(text)) {
            // Text bytes under a .png name, which no image decoder can read.
            out.write("not an image".getBytes("UTF-8"));
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(image("good.png", Color.BLUE).getPath());
        paths.add(text.getPath());
        MyStickerActivity group = open(new Intent(app, MyStickerActivity.class).putExtra("CateName", "Mixed").putExtra("ArrayOfCate", paths));

        assertNotNull(addPack(group));
        File packDir = new File(app.getFilesDir(), "stickers_asset/Mixed");
        // The good image is still packed, named after its source with a .webp extension.
        assertEquals(512, BitmapFactory.decodeFile(new File(packDir, "good.webp").getPath()).getWidth());
    }

    @Test
    public void personalGroupsDeviceImagesByFolder() throws Exception {
        MediaImages.rows.add(new Object[]{image("a.png", Color.RED).getPath(), "My Pics"});
        MediaImages.rows.add(new Object[]{image("b.png", Color.GREEN).getPath(), "Camera"});
        MediaImages.rows.add(new Object[]{image("c.png", Color.BLUE).getPath(), "My Pics"});
        // Registered under the media store authority, so the app's image queries reach
        // MediaImages.
        Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewPager);
        pager.setCurrentItem(2);
        // Page 2 is Personal, and its list gets an adapter asynchronously.
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.rvSdSticker)).getAdapter() != null);
        // Back from Explore, which drops the Personal page's view, the new view lists them again.
        pager.setCurrentItem(0);
        pager.setCurrentItem(2);
        final RecyclerView folders = main.findViewById(R.id.rvSdSticker);
        waitFor(() -> folders.getAdapter() != null);
        // Three images in two folders give two groups; My Pics comes first and holds two paths.
        assertEquals(2, folders.getAdapter().getItemCount());
        View first = cell(folders, 0);
        assertEquals("My Pics", ((TextView) first.findViewById(R.id.ivCateName)).getText().toString());
        first.findViewById(R.id.tvSeeAll).performClick();

        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(MyStickerActivity.class.getName(), open.getComponent().getClassName());
        // The folder name loses its space, as Big Folder does, and the paths keep the provider's
        // order, so c.png comes second.
        assertEquals("MyPics", open.getStringExtra("CateName"));
        assertEquals(2, ((ArrayList<?>) open.getSerializableExtra("ArrayOfCate")).size());
        assertTrue(((ArrayList<?>) open.getSerializableExtra("ArrayOfCate")).get(1).toString().endsWith("c.png"));
    }
}
