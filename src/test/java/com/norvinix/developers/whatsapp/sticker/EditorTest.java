/*
 * Robolectric tests of the sticker editor, run with native graphics so that drawing is checked
 * through real rendered pixels. They cover the main screen's tiles, brush colour, size and undo,
 * text stickers, asset stickers and backgrounds, gallery and camera photos, and saving. Each test
 * builds a fresh StickerEditActivity and drives it through clicks, synthetic touch strokes and
 * faked activity results. It then reads back pixels, the children of the sticker frame or files on
 * disk. Permissions and storage state are set in the test before the action that depends on them.
 */
package com.norvinix.developers.whatsapp.sticker;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norvinix.developers.whatsapp.sticker.activity.MainActivity;
import com.norvinix.developers.whatsapp.sticker.activity.MyStickerPackActivity;
import com.norvinix.developers.whatsapp.sticker.activity.StickerEditActivity;
import com.norvinix.developers.whatsapp.sticker.drwaing.WTDrawingView;
import com.norvinix.developers.whatsapp.sticker.stickerview.StickerImageView;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static com.norvinix.developers.whatsapp.sticker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * The Robolectric application, used to grant permissions and to find the cache and files
     * directories.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so each test starts from the same TestSupport file provider
        // setup.
        TestSupport.clearFileProviderRoots();
    }

    private StickerEditActivity open() {
        // setup runs the activity through create, start, resume and visible, so its views are laid
        // out and have a size before pixels are read.
        return Robolectric.buildActivity(StickerEditActivity.class).setup().get();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Both times are set to now and the meta state to 0; the event is recycled after dispatch,
        // so it is not reused.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void stroke(View view, float y) {
        // A horizontal stroke from x=20 to x=200 at height y, so the pixel column x=100 always
        // lies on the line.
        touch(view, MotionEvent.ACTION_DOWN, 20, y);
        touch(view, MotionEvent.ACTION_MOVE, 100, y);
        touch(view, MotionEvent.ACTION_MOVE, 180, y);
        touch(view, MotionEvent.ACTION_UP, 200, y);
    }

    private static int pixel(View view, int x, int y) {
        // Draws the whole view into a new bitmap of the view's size and reads one pixel; the view
        // must already have a nonzero width and height, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    private static int stickerCount(Activity activity) {
        // Each sticker added by the editor shows up as one child of this frame.
        return ((FrameLayout) activity.findViewById(R.id.stickerView)).getChildCount();
    }

    private File photo(File file, int width, int height) throws Exception {
        // mkdirs creates the parent folder, such as public Pictures in the camera test, which may
        // not exist yet.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid colour saved as JPEG at quality 90, so decoders get a real image of the
        // requested size.
        bitmap.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void createTilesOpenEditorAndMyStickers() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(main);
        // getNextStartedActivity takes the intents in the order they were started, so each click
        // is checked against its own start.
        for (int id : new int[]{R.id.llPencilSticker, R.id.llTextSticker, R.id.llCustomArtSticker, R.id.llImageSticker}) {
            main.findViewById(id).performClick();
            assertEquals(StickerEditActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.btnMySticker).performClick();
        assertEquals(MyStickerPackActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void brushDrawsInPickedColourAndUndoRemovesIt() throws Exception {
        StickerEditActivity editor = open();
        editor.findViewById(R.id.llBrush).performClick();
        final RecyclerView colours = editor.findViewById(R.id.rvBrushColor);
        // The colour list fills in asynchronously, so the test waits for the holder at position 2
        // before clicking it.
        waitFor(() -> colours.findViewHolderForAdapterPosition(2) != null);
        colours.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.image1).performClick();
        ((SeekBar) editor.findViewById(R.id.seekBarBrushSize)).setProgress(20);

        WTDrawingView canvas = editor.findViewById(R.id.wtDrawingView);
        // Undo on a blank canvas comes first, so an undo with nothing to remove must not fail or
        // change the later stroke.
        editor.onClickUndo(canvas);
        stroke(canvas, 100);
        int red = editor.getResources().getIntArray(R.array.brushColor)[2];
        // Checks the stroke's centre line at y=100, then y=108, which lies inside half of the size
        // 20 (10 pixels).
        assertEquals(red, pixel(canvas, 100, 100));
        assertEquals(red, pixel(canvas, 100, 108));

        editor.onClickUndo(canvas);
        // After undo the pixel on the old line is fully transparent again, not merely recoloured.
        assertEquals(0, Color.alpha(pixel(canvas, 100, 100)));
    }

    @Test
    public void brushSizeIsClampedBetweenFiveAndFifty() {
        StickerEditActivity editor = open();
        SeekBar size = editor.findViewById(R.id.seekBarBrushSize);
        WTDrawingView canvas = editor.findViewById(R.id.wtDrawingView);

        // Progress 3 is below the lower bound of 5; a pixel 2 rows off the line at y=60 must still
        // be painted, which needs a stroke wider than 3.
        size.setProgress(3);
        stroke(canvas, 60);
        assertTrue(Color.alpha(pixel(canvas, 100, 62)) > 0);

        // Progress 58 is above the bound of 50: 24 rows from y=200 lies within half of 50 and is
        // painted, while 28 rows lies beyond half of 50 (25) but within half of 58 (29), so it
        // must stay empty.
        size.setProgress(58);
        stroke(canvas, 200);
        assertTrue(Color.alpha(pixel(canvas, 100, 224)) > 0);
        assertEquals(0, Color.alpha(pixel(canvas, 100, 228)));
    }

    @Test
    public void textIsAddedThenEditedAfterATap() {
        StickerEditActivity editor = open();
        editor.findViewById(R.id.llText).performClick();
        EditText input = editor.findViewById(R.id.etStickerText);
        input.setText("Hello");
        ListView fonts = editor.findViewById(R.id.lvTextStyle);
        // getView builds the font row directly, without laying out the list, so the click goes to
        // that row's own listener.
        View font = fonts.getAdapter().getView(4, null, fonts);
        font.performClick();

        FrameLayout stickers = editor.findViewById(R.id.stickerView);
        TextView text = (TextView) stickers.getChildAt(stickers.getChildCount() - 1);
        assertEquals("Hello", text.getText().toString());
        assertEquals(((TextView) font.findViewById(R.id.tvFontText)).getTypeface(), text.getTypeface());
        // The default text size is 30 sp, so the expected pixel size is 30 times scaledDensity.
        assertEquals(30f * editor.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01f);

        // A tap on the sticker puts its text back into the input, which switches the editor to
        // editing that sticker.
        touch(text, MotionEvent.ACTION_DOWN, 5, 5);
        touch(text, MotionEvent.ACTION_UP, 5, 5);
        assertEquals("Hello", input.getText().toString());
        input.setText("Bye");
        fonts.getAdapter().getView(3, null, fonts).performClick();
        // Choosing a font while editing changes the same TextView in place; the expected text has
        // a trailing space, and the frame still holds one child.
        assertEquals("Bye ", text.getText().toString());
        assertEquals(1, stickers.getChildCount());
    }

    @Test
    public void assetStickerAndBackgroundShow() {
        StickerEditActivity editor = open();
        GridView stickers = editor.findViewById(R.id.gvSticker);
        stickers.getAdapter().getView(0, null, stickers).performClick();
        StickerImageView first = (StickerImageView) ((FrameLayout) editor.findViewById(R.id.stickerView)).getChildAt(0);
        // A second sticker hides the first one's border and delete control.
        stickers.getAdapter().getView(1, null, stickers).performClick();
        // Children 1 and 2 of an image sticker are its border and delete control.
        assertEquals(View.INVISIBLE, first.getChildAt(1).getVisibility());
        assertEquals(View.INVISIBLE, first.getChildAt(2).getVisibility());

        GridView backgrounds = editor.findViewById(R.id.gvBackground);
        backgrounds.getAdapter().getView(1, null, backgrounds).performClick();
        // Background position 1 is an image, so the main layout's background becomes a
        // BitmapDrawable.
        assertTrue(editor.findViewById(R.id.rltMain).getBackground() instanceof BitmapDrawable);
    }

    @Test
    public void galleryPhotoShowsAndAnUnreadableUriAddsNothing() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StickerEditActivity editor = open();
        editor.findViewById(R.id.llGallery).performClick();
        // The gallery is started for a result; replying to that same intent sends the answer back
        // to the editor.
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;

        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/404")));
        assertEquals(0, stickerCount(editor));

        File image = photo(new File(app.getCacheDir(), "gallery.jpg"), 300, 200);
        // A file uri to a real 300x200 JPEG adds exactly one sticker.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        assertEquals(1, stickerCount(editor));
    }

    @Test
    public void cameraPhotoIsCroppedIntoASticker() throws Exception {
        // As on a device, public Pictures lies inside external storage, which FileProvider serves.
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        // Camera and storage write are both granted, matching Utils.checkCameraPermission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StickerEditActivity editor = open();
        editor.findViewById(R.id.llCamera).performClick();
        Intent camera = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled capture must not go on to start the cropper.
        shadowOf(editor).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(editor).getNextStartedActivityForResult());

        editor.findViewById(R.id.llCamera).performClick();
        camera = shadowOf(editor).getNextStartedActivityForResult().intent;
        // Written before the result arrives, at the path the test expects the camera to fill:
        // .capture.jpg in public Pictures.
        photo(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), ".capture.jpg"), 300, 200);

        // The capture result carries no data intent, so the editor must find the photo from the
        // file alone and start cropping it.
        shadowOf(editor).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop).setup().get();
        // The cropper, built from the editor's own crop intent, returns whatever result it set,
        // and that result is passed back to the editor unchanged.
        shadowOf(editor).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        assertEquals(1, stickerCount(editor));
    }

    @Test
    public void saveWritesJpegAndCloses() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        StickerEditActivity editor = open();
        GridView backgrounds = editor.findViewById(R.id.gvBackground);
        backgrounds.getAdapter().getView(1, null, backgrounds).performClick();
        // onClickSave never reads its view, so null is enough here.
        editor.onClickSave(null);

        // The saved files go in a folder named after the app inside internal files.
        File[] saved = new File(app.getFilesDir(), app.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith("image.jpg"));
        // The picked background, a pale green, is in the saved image.
        int corner = BitmapFactory.decodeFile(saved[0].getPath()).getPixel(2, 2);
        // The expected channels are 200 and 230, each with a tolerance of 6, because JPEG is
        // lossy.
        assertEquals(200, Color.red(corner), 6);
        assertEquals(230, Color.green(corner), 6);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void saveWithoutStoragePermissionOrStorageWritesNothing() {
        StickerEditActivity editor = open();
        // Without storage permission nothing is written; listFiles is null because the folder is
        // never created.
        editor.onClickSave(null);
        assertNull(new File(app.getFilesDir(), app.getString(R.string.app_name)).listFiles());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With permission but unmounted storage, saving is refused too, and the editor stays open.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        editor.onClickSave(null);
        assertNull(new File(app.getFilesDir(), app.getString(R.string.app_name)).listFiles());
        assertFalse(editor.isFinishing());
    }
}
