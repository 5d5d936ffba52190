/*
 * Static helpers for ads, runtime storage and camera permissions, network state, the click sound
 * and default preferences. Each method works only on the context or view it is handed, and the
 * class keeps no state apart from the fixed request code. The permission checks answer at once and
 * only start the system prompt, so a caller that gets false must act again later, once the user
 * has answered.
 */
package com.norvinix.developers.whatsapp.sticker.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.norvinix.developers.whatsapp.sticker.R;

public class Utils {
    /**
     * Sent with every permission prompt, so an activity's onRequestPermissionsResult can tell
     * these answers apart.
     */
    private static final int PERMISSION_REQUEST_CODE = 101;

    public static void loadBannerAd(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Loads a full-screen ad and shows it as soon as it has loaded.
     */
    public static void initFullAdd(Context context) {
        // Final so the listener can show this same ad object once loading finishes; nothing else
        // keeps a reference to it.
        final InterstitialAd interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.interstitial_ad_unit_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        // Loading starts only after the listener is set, so an ad that loads is shown without
        // further calls.
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * True when storage may be read and written; otherwise asks for it (from an activity) and
     * returns false, so the caller does nothing this time.
     */
    public static boolean isCheckPermission(Context context) {
        return checkPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * The camera writes its photo to public storage, so both are needed.
     */
    public static boolean checkCameraPermission(Context context) {
        return checkPermissions(context, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Checks the permissions in the given order and stops at the first one missing, then asks for
     * the whole list at once, not only that one. A context that is not an activity cannot show the
     * prompt, so it only gets false. With all granted, or an empty list, the result is true.
     */
    private static boolean checkPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                if (context instanceof Activity) {
                    ActivityCompat.requestPermissions((Activity) context, permissions, PERMISSION_REQUEST_CODE);
                }
                return false;
            }
        }
        return true;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when no network is active, which counts as offline.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * The click sound of the system, as feedback for a tap.
     */
    public static void onClickButton(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
    }

    public static void setPref(Context context, String key, String value) {
        // apply saves in the background but updates the shared preferences in memory at once, so a
        // read straight after sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
