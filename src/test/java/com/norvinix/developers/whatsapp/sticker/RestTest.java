package com.norvinix.developers.whatsapp.sticker;

import android.app.Activity;
import android.app.Dialog;

import com.norvinix.developers.whatsapp.sticker.interfaces.InterfaceBanner;
import com.norvinix.developers.whatsapp.sticker.model.ModelTopCategory;
import com.norvinix.developers.whatsapp.sticker.rest.GetAllCategory;
import com.norvinix.developers.whatsapp.sticker.rest.GetBannerInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static com.norvinix.developers.whatsapp.sticker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The error paths of the home and banner parsers. */
@RunWith(RobolectricTestRunner.class)
public class RestTest {
    @Rule
    public TestSupport.FixedAnswer answer = new TestSupport.FixedAnswer();

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private int categoriesFor(String body) throws Exception {
        answer.body = body;
        final List<Integer> delivered = new ArrayList<>();
        new GetAllCategory(activity, arrOfCategory -> delivered.add(arrOfCategory.size()));
        final Dialog spinner = ShadowDialog.getLatestDialog();
        waitFor(() -> !spinner.isShowing());
        return delivered.isEmpty() ? -1 : delivered.get(0);
    }

    @Test
    public void homeDeliversOnlyWhenEveryCategoryParses() throws Exception {
        assertEquals(1, categoriesFor("{\"data\":[{\"data\":[{\"id\":\"1\",\"title\":\"A\",\"data\":[]}]}]}"));
        // A category without "data" drops the whole list.
        assertEquals(-1, categoriesFor("{\"data\":[{\"data\":[{\"id\":\"1\",\"title\":\"A\",\"data\":[]},{\"id\":\"2\",\"title\":\"B\"}]}]}"));
        // An empty answer delivers nothing either.
        assertEquals(-1, categoriesFor("{\"data\":[]}"));
    }

    @Test
    public void bannerNetworkErrorReportsFailureOnly() throws Exception {
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        TestSupport.useProxy(closedPort);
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
        waitFor(() -> !calls.isEmpty());
        Thread.sleep(200);
        TestSupport.waitFor(() -> true);
        assertEquals(1, calls.size());
        assertTrue(Boolean.FALSE.equals(calls.get(0)));
    }
}
