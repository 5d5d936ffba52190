/*
 * Checks how GetAllCategory, GetStickerByCategory and GetBannerInfo handle replies they can't
 * fully parse, and network failure. The FixedAnswer rule starts a server for each test and points
 * the proxy at it; each test sets the body every request will get. Building a parser object starts
 * its request, so a test only constructs it, then waits for its progress dialog to close or for a
 * callback, and inspects what its callbacks collected.
 */
package com.norvinix.developers.whatsapp.sticker;

import android.app.Activity;
import android.app.Dialog;

import com.norvinix.developers.whatsapp.sticker.interfaces.InterfaceBanner;
import com.norvinix.developers.whatsapp.sticker.model.ModelTopCategory;
import com.norvinix.developers.whatsapp.sticker.model.StickerPack;
import com.norvinix.developers.whatsapp.sticker.rest.GetAllCategory;
import com.norvinix.developers.whatsapp.sticker.rest.GetBannerInfo;
import com.norvinix.developers.whatsapp.sticker.rest.GetStickerByCategory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.norvinix.developers.whatsapp.sticker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The error paths of the home, banner and sticker list parsers. */
@RunWith(RobolectricTestRunner.class)
public class RestTest {
    /**
     * The rule's before and after run around each test; body is volatile because the server thread
     * reads it.
     */
    @Rule
    public TestSupport.FixedAnswer answer = new TestSupport.FixedAnswer();

    /**
     * A plain set-up Activity is the context the parsers need and the owner of any dialog they
     * show.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Returns the size of the first list delivered, or -1 when the callback never ran, so "no
     * call" is told apart from an empty list. Example: a body with one category gives 1.
     */
    private int categoriesFor(String body) throws Exception {
        answer.body = body;
        final List<Integer> delivered = new ArrayList<>();
        new GetAllCategory(activity, arrOfCategory -> delivered.add(arrOfCategory.size()));
        // Takes the dialog shown during the request; its closing marks the request as done whether
        // or not the callback ran.
        final Dialog spinner = ShadowDialog.getLatestDialog();
        waitFor(() -> !spinner.isShowing());
        return delivered.isEmpty() ? -1 : delivered.get(0);
    }

    @Test
    public void homeDeliversOnlyWhenEveryCategoryParses() throws Exception {
        // Categories sit in the first element's inner "data" array; each has id, title and its own
        // "data" array.
        assertEquals(1, categoriesFor("{\"data\":[{\"data\":[{\"id\":\"1\",\"title\":\"A\",\"data\":[]}]}]}"));
        // A category without "data" drops the whole list.
        assertEquals(-1, categoriesFor("{\"data\":[{\"data\":[{\"id\":\"1\",\"title\":\"A\",\"data\":[]},{\"id\":\"2\",\"title\":\"B\"}]}]}"));
        // An empty answer delivers nothing either.
        assertEquals(-1, categoriesFor("{\"data\":[]}"));
    }

    @Test
    public void aPackWithoutStickersDeliversNothing() throws Exception {
        // The pack has an identifier, name and tray image but no "stickers" key.
        answer.body = "{\"sticker_packs\":[{\"identifier\":\"a\",\"name\":\"A\",\"tray_image_file\":\"http://sticker-api.example/a.png\"}]}";
        final List<StickerPack> delivered = new ArrayList<>();
        new GetStickerByCategory(activity, (stickerPack, arrayImages) -> delivered.add(stickerPack), "a");
        final Dialog spinner = ShadowDialog.getLatestDialog();
        waitFor(() -> !spinner.isShowing());
        assertTrue(delivered.isEmpty());
    }

    @Test
    public void bannerParseOrNetworkErrorReportsFailureOnly() throws Exception {
        // A banner without its sub-categories.
        answer.body = "{\"data\":[{\"id\":\"1\",\"banner_img\":\"http://sticker-api.example/b.png\"}]}";
        // A parse error must call only setResult(false), never getBannerInfo.
        assertEquals(Collections.<Object>singletonList(false), bannerCalls());
        // From here on every request fails to connect, which must give the same single false.
        TestSupport.useClosedProxy();
        assertEquals(Collections.<Object>singletonList(false), bannerCalls());
    }

    /**
     * Records each callback in order, lists and booleans alike, so the result shows both which
     * callbacks ran and how often.
     */
    private List<Object> bannerCalls() throws Exception {
        final List<Object> calls = new ArrayList<>();
        new GetBannerInfo(activity, new InterfaceBanner() {
            @Override
            public void getBannerInfo(ArrayList<ModelTopCategory> arrOfTopCat) {
                calls.add(arrOfTopCat);
            }

            @Override
            public void setResult(Boolean result) {
                calls.add(result);
            }
        });
        // Waits for the first call, then sleeps and idles once more so a second, late callback
        // would also land in the list before it is compared.
        waitFor(() -> !calls.isEmpty());
        Thread.sleep(200);
        TestSupport.waitFor(() -> true);
        return calls;
    }
}
