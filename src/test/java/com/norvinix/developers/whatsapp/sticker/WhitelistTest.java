/*
 * Checks the "already added" state that StickerDetailsActivity and MyStickerActivity take from a
 * provider installed under package com.whatsapp at the whitelist-check authority. installMessenger
 * registers that package and provider, whose query answers the static answer value only for the
 * identifier Cats. Each test installs it with 1 or 0, opens an activity for Cats, and checks
 * whether the already-added label or the download or add button is shown.
 */
package com.norvinix.developers.whatsapp.sticker;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;

import com.norvinix.developers.whatsapp.sticker.activity.MyStickerActivity;
import com.norvinix.developers.whatsapp.sticker.activity.StickerDetailsActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import static com.norvinix.developers.whatsapp.sticker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The "already added" check against WhatsApp's whitelist provider, stood in for here. */
@RunWith(RobolectricTestRunner.class)
public class WhitelistTest {
    /**
     * Static because Robolectric, not the test, creates the provider; installMessenger sets it
     * before the provider answers.
     */
    static int answer;

    public static class MessengerWhitelist extends TestSupport.QueryOnlyProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            // Rows only for Cats; any other identifier gets an empty cursor.
            if ("Cats".equals(uri.getQueryParameter("identifier"))) {
                // One "result" column holding the value the test chose.
                cursor.addRow(new Object[]{answer});
            }
            return cursor;
        }
    }

    @Rule
    public TestSupport.ApiServer api = new TestSupport.ApiServer();

    /**
     * Lists the provider under com.whatsapp in the package manager, then registers the provider at
     * the authority so queries reach it.
     */
    private static void installMessenger(int result) {
        answer = result;
        String authority = "com.whatsapp.provider.sticker_whitelist_check";
        ProviderInfo provider = new ProviderInfo();
        provider.authority = authority;
        provider.packageName = "com.whatsapp";
        provider.name = MessengerWhitelist.class.getName();
        PackageInfo messenger = new PackageInfo();
        messenger.packageName = "com.whatsapp";
        messenger.providers = new ProviderInfo[]{provider};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(messenger);
        Robolectric.setupContentProvider(MessengerWhitelist.class, authority);
    }

    private int downloadButtonWhenMessengerAnswers(int result) throws Exception {
        installMessenger(result);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerDetailsActivity.class)
                .putExtra("CateId", "Cats").putExtra("CateName", "Cats");
        final StickerDetailsActivity activity = Robolectric.buildActivity(StickerDetailsActivity.class, intent).setup().get();
        final View alreadyAdded = activity.findViewById(R.id.tvAlreadyAdded);
        final View download = activity.findViewById(R.id.btnDownload);
        // Waits until the check has shown one of the two views, whichever it picks.
        waitFor(() -> alreadyAdded.getVisibility() == View.VISIBLE || download.getVisibility() == View.VISIBLE);
        // The download button's visibility tells which way the check went: GONE when whitelisted.
        return download.getVisibility();
    }

    @Test
    public void whitelistedPackShowsAlreadyAdded() throws Exception {
        // An answer of 1 means the pack is whitelisted, so download is hidden.
        assertEquals(View.GONE, downloadButtonWhenMessengerAnswers(1));
    }

    @Test
    public void packNotWhitelistedKeepsDownload() throws Exception {
        // An answer of 0 leaves the download button shown.
        assertEquals(View.VISIBLE, downloadButtonWhenMessengerAnswers(0));
    }

    @Test
    public void myStickerGroupAlreadyAddedHidesAdd() {
        installMessenger(1);
        // The path names no real file; the test needs only a group called Cats.
        ArrayList<String> paths = new ArrayList<>(Collections.singletonList("/none.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyStickerActivity.class)
                .putExtra("CateName", "Cats").putExtra("ArrayOfCate", paths);
        MyStickerActivity activity = Robolectric.buildActivity(MyStickerActivity.class, intent).setup().get();
        // Checked straight after setup with no wait: the label is shown and the add button hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvAlreadyAdded).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.btnAddToWhatsApp).getVisibility());
    }
}
