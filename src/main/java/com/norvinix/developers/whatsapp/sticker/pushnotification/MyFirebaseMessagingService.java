/*
 * Handles push messages and token refreshes. Every incoming message, whatever it carries, posts
 * the same fixed notification that opens MainActivity. A new token is paired with the device's
 * ANDROID_ID and posted through SendTokenId, with this service as the callback. The pair waits in
 * fields until setSuccess reports back, and only a successful report writes it under
 * Constant.DEVICE_ID and Constant.TOKEN_ID.
 */
package com.norvinix.developers.whatsapp.sticker.pushnotification;

import android.app.Notification;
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
import com.norvinix.developers.whatsapp.sticker.R;
import com.norvinix.developers.whatsapp.sticker.activity.MainActivity;
import com.norvinix.developers.whatsapp.sticker.constant.Constant;
import com.norvinix.developers.whatsapp.sticker.interfaces.SendToke;
import com.norvinix.developers.whatsapp.sticker.rest.SendTokenId;
import com.norvinix.developers.whatsapp.sticker.utils.Utils;

public class MyFirebaseMessagingService extends FirebaseMessagingService implements SendToke {

    /**
     * Set in onNewToken and read later in setSuccess, once the asynchronous request has returned.
     */
    String deviceId;
    String token;
    boolean isSuccess=false;

    @Override
    public void setSuccess(boolean result) {
        isSuccess=result;
        // On failure nothing is written.
        if(isSuccess){
            Utils.setPref(getApplicationContext(),Constant.DEVICE_ID,deviceId);
            Utils.setPref(getApplicationContext(),Constant.TOKEN_ID,token);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // The RemoteMessage payload is not read; the title and text are the fixed ones set below.
        fireNotification();

    }



    void fireNotification(){
        Intent intent=new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // With request code 0 and FLAG_CANCEL_CURRENT, each call cancels the previous
        // PendingIntent for this intent and creates a new one.
        PendingIntent pendingIntent=PendingIntent.getActivity(getApplicationContext(),0,intent,PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationManager notificationManager=(NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // The same number is the notification id below, so a new message replaces a notification
        // still showing instead of adding another.
        String NOTIFICATION_CHANNEL_ID = String.valueOf(21553258);// The id of the channel.
        String name = getApplicationContext().getResources().getString(R.string.app_name);
        // From Android O a notification needs a channel; creating it again with the same id does
        // not add a second channel.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, name,importance);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder builder=new NotificationCompat.Builder(this,NOTIFICATION_CHANNEL_ID);
        // The accent color is applied only from Lollipop on; both branches set the same small
        // icon.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            builder.setSmallIcon(R.drawable.notification_icon);
            builder.setColor(getApplicationContext().getResources().getColor(R.color.colorTheme));
        }else{
            builder.setSmallIcon(R.drawable.notification_icon);
        }



        builder.setContentTitle(getApplicationContext().getResources().getString(R.string.app_name));
        builder.setContentText("New Sticker have arrived");

        Bitmap bitmap = BitmapFactory.decodeResource(getApplicationContext().getResources(), R.mipmap.ic_launcher);
        builder.setSmallIcon(R.drawable.notification_icon);
        builder.setLargeIcon(bitmap);

        // Tapping opens MainActivity through the PendingIntent and removes the notification.
        builder.setAutoCancel(true);
        builder.setContentIntent(pendingIntent);

        Notification notification=builder.build();
        notificationManager.notify(21553258,notification);
    }

    @RequiresApi(api = Build.VERSION_CODES.CUPCAKE)
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        // ANDROID_ID is read when the token arrives, so both values sent belong to this refresh.
        deviceId= Settings.Secure.getString(getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID);
        this.token=token;

        // The constructor starts the POST at once; the result comes back through setSuccess on
        // this service.
        new SendTokenId(getApplicationContext(),deviceId,this.token,this);

    }
}
