/*
 * Drives MyFirebaseMessagingService's two callbacks directly and checks what they leave behind.
 * setUp fixes the secure ANDROID_ID to "device-1" and creates the service through Robolectric. The
 * token tests point the JVM's HTTP proxy at a local server, call onNewToken, then poll default
 * SharedPreferences for the Token_Id and Device_Id keys with waitFor, which idles the main looper
 * between checks. The message test reads the posted notification back from the NotificationManager
 * shadow.
 */
package com.norvinix.developers.whatsapp.sticker;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.google.firebase.messaging.RemoteMessage;
import com.norvinix.developers.whatsapp.sticker.activity.MainActivity;
import com.norvinix.developers.whatsapp.sticker.pushnotification.MyFirebaseMessagingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotification;

import java.net.ServerSocket;

import static com.norvinix.developers.whatsapp.sticker.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The push service: the token upload and the notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Default preferences are the store the service's token handling writes, as the assertions on
     * Token_Id and Device_Id show.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() {
        // Fixes the device id so it can be expected both in preferences and as the key of the
        // token on the server.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        // create() runs the service's onCreate, so the callbacks below act on a started service.
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
    }

    @Test
    public void newTokenIsPostedAndSaved() throws Throwable {
        // Started by hand instead of as a rule, because other tests here point the proxy at a
        // FixedAnswer or at a closed port.
        TestSupport.ApiServer api = new TestSupport.ApiServer();
        api.before();
        try {
            service.onNewToken("token-1");
            // The upload and save finish off the test thread; waitFor polls for up to 20 seconds,
            // idling the main looper every 20 ms.
            waitFor(() -> "token-1".equals(prefs.getString("Token_Id", null)));
            assertEquals("device-1", prefs.getString("Device_Id", null));
            assertEquals("token-1", api.server.tokens.get("device-1"));
        } finally {
            // Stops the server even when an assertion fails, freeing its port.
            api.after();
        }
    }

    @Test
    public void serverReplyWinsOnlyWhenItSaysIsUpdate() throws Throwable {
        TestSupport.FixedAnswer answer = new TestSupport.FixedAnswer();
        answer.before();
        try {
            // With IsUpdate false, the reply's ids must be ignored and the token passed in must
            // stay.
            answer.body = "{\"IsUpdate\":false,\"Device_Id\":\"server-device\",\"Token_Id\":\"server-token\"}";
            service.onNewToken("token-2");
            waitFor(() -> "token-2".equals(prefs.getString("Token_Id", null)));
            // There is no change to wait for here, so the test sleeps and then idles once, letting
            // any late reply handling run before checking that nothing overwrote token-2.
            Thread.sleep(100);
            waitFor(() -> true);
            assertEquals("token-2", prefs.getString("Token_Id", null));

            // With IsUpdate true, the reply's Token_Id and Device_Id replace the local ones.
            answer.body = "{\"IsUpdate\":true,\"Device_Id\":\"server-device\",\"Token_Id\":\"server-token\"}";
            service.onNewToken("token-3");
            waitFor(() -> "server-token".equals(prefs.getString("Token_Id", null)));
            assertEquals("server-device", prefs.getString("Device_Id", null));
        } finally {
            answer.after();
        }
    }

    @Test
    public void networkErrorSavesNothing() throws Exception {
        // Port 0 picks a free port; closing the socket when the try ends leaves nothing listening,
        // so each request through the proxy fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            TestSupport.useProxy(socket.getLocalPort());
        }
        service.onNewToken("token-4");
        // Nothing should change, so the test waits a fixed second and then idles the looper once
        // before checking.
        Thread.sleep(1000);
        waitFor(() -> true);
        assertFalse(prefs.contains("Token_Id"));
    }

    @Test
    public void messagePostsNotificationThatOpensMain() {
        // An empty bundle is enough: the message carries no data, yet a notification is still
        // expected.
        service.onMessageReceived(new RemoteMessage(new Bundle()));

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under this fixed id, the one the service is expected to
        // post with.
        Notification notification = shadowOf(manager).getNotification(21553258);
        ShadowNotification shadow = shadowOf(notification);
        assertEquals(app.getString(R.string.app_name), shadow.getContentTitle().toString());
        assertEquals("New Sticker have arrived", shadow.getContentText().toString());
        // Tapping the notification must open MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
