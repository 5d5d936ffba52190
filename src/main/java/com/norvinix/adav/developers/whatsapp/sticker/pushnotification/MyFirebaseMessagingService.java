/*
 * Handles Firebase Cloud Messaging events: every incoming message posts the same fixed
 * notification that opens MainActivity, and every new registration token is handed to SendTokenId
 * with the device's Android ID. SendTokenId is given this service as its SendToke callback. When
 * setSuccess reports true, the deviceId and token fields filled in onNewToken are written to
 * preferences. So saving depends on onNewToken having set both fields before the callback fires.
 */
package com.norvinix.adav.developers.whatsapp.sticker.pushnotification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.norvinix.adav.developers.whatsapp.sticker.constant.Constant;
import com.norvinix.developers.whatsapp.sticker.R;
import com.norvinix.developers.whatsapp.sticker.activity.MainActivity;
import com.norvinix.developers.whatsapp.sticker.interfaces.SendToke;
import com.norvinix.developers.whatsapp.sticker.utils.Utils;
import com.norvinix.developers.whatsapp.sticker.rest.SendTokenId;

public class MyFirebaseMessagingService extends FirebaseMessagingService implements SendToke {

    /**
     * Held between onNewToken and the later setSuccess call, so the values saved are the same ones
     * that were sent.
     */
    String deviceId, token;
    boolean isSuccess = false;

    @Override
    public void setSuccess(boolean send) {
        this.isSuccess = send;
        // On false nothing is stored and any earlier saved ids stay as they were.
        if (isSuccess) {
            Utils.setPref(getApplicationContext(), Constant.DEVICE_ID, deviceId);
            Utils.setPref(getApplicationContext(), Constant.TOKEN_ID, token);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message
    ) {
        super.onMessageReceived(message);
        // The message payload is never read, so every message produces an identical notification.
        fireNotification();
    }

    void fireNotification() {

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // If MainActivity is already in the task, the activities above it are cleared rather than
        // a new copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with this same request code 0
        // before creating a new one.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationManager notificationManager = (NotificationManager) getApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The same number is used as the channel id (as text) and as the notification id in
        // notify, so a new notification replaces the previous one instead of adding another.
        String id = String.valueOf(21553258);
        // The user-visible name of the channel.
        String name = getApplicationContext().getResources().getString(R.string.app_name);
        NotificationChannel notificationChannel = null;
        // Notification channels exist only from Android O; on older versions the builder does not
        // use the channel id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, id);
        // Both branches set the same small icon; only Lollipop and later also get the theme accent
        // color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notification.setSmallIcon(com.norvinix.developers.whatsapp.sticker.R.drawable.notification_icon);
            notification.setColor(getApplicationContext().getResources()
                    .getColor(com.norvinix.developers.whatsapp.sticker.R.color.colorTheme));
        } else {
            notification.setSmallIcon(com.norvinix.developers.whatsapp.sticker.R.drawable.notification_icon);
        }
        notification.setContentTitle(getApplicationContext().getResources().getString(R.string.app_name));
        notification.setContentText("New Sticker have arrived");
        Bitmap bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(),
                com.norvinix.developers.whatsapp.sticker.R.mipmap.ic_launcher);
        notification.setSmallIcon(com.norvinix.developers.whatsapp.sticker.R.drawable.notification_icon);
        notification.setLargeIcon(bitmap);
        // The notification is dismissed once the user taps it.
        notification.setAutoCancel(true);
        notification.setContentIntent(pendingIntent);
        notificationManager.notify(21553258, notification.build());
    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        // The ANDROID_ID is sent together with the token to identify this device.
        deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        token = s;
        // This service is passed in as the SendToke callback, so its setSuccess stores deviceId
        // and token when sending succeeds.
        new SendTokenId(getApplicationContext(), deviceId, token, this);
    }
}
