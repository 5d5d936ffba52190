/*
 * Thin static front that passes the installed-package question to
 * StickerDetailsActivity.isPackageInstalled, and names WhatsApp's consumer package.
 */
package com.norvinix.developers.whatsapp.sticker.model;

import android.content.pm.PackageManager;

import com.norvinix.developers.whatsapp.sticker.activity.StickerDetailsActivity;

public class WhitelistCheck {
    public static final String CONSUMER_WHATSAPP_PACKAGE_NAME = "com.whatsapp";

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        return StickerDetailsActivity.isPackageInstalled(packageName, packageManager);
    }
}
