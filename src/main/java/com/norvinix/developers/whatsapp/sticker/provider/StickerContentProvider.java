/*
 * Read-only content provider. UriMatcher sorts incoming URIs into four kinds: query answers the
 * two metadata kinds and the sticker list with in-memory MatrixCursors, openAssetFile opens
 * sticker and tray files, and getType names each kind's MIME type. Pack data is read from Hawk on
 * each call rather than cached, so newly saved packs show up at once, and Hawk must be initialised
 * before any request arrives. Insert, update and delete always throw.
 */
package com.norvinix.developers.whatsapp.sticker.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.norvinix.developers.whatsapp.sticker.model.Sticker;
import com.norvinix.developers.whatsapp.sticker.model.StickerPack;
import com.orhanobut.hawk.Hawk;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands the packs stored under "sticker_pack" to WhatsApp: their metadata, their stickers and the
 * files under files/stickers_asset/<identifier>/ (the tray png in its try/ folder).
 */
public class StickerContentProvider extends ContentProvider {
    public static final String AUTHORITY = "com.norvinix.developers.whatsapp.sticker.provider.StickerContentProvider";

    /**
     * Match codes that MATCHER returns, one for each URI shape registered below.
     */
    private static final int METADATA_CODE = 1;
    private static final int METADATA_CODE_FOR_SINGLE_PACK = 2;
    private static final int STICKERS_CODE = 3;
    private static final int STICKERS_ASSET_CODE = 4;

    /**
     * The column order here must match the order of the values in each row built by getPackCursor.
     */
    private static final String[] PACK_COLUMNS = {"sticker_pack_identifier", "sticker_pack_name",
            "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
            "sticker_pack_publisher_email", "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website",
            "sticker_pack_license_agreement_website"};
    private static final String[] STICKER_COLUMNS = {"sticker_file_name", "sticker_emoji"};

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(AUTHORITY, "metadata", METADATA_CODE);
        MATCHER.addURI(AUTHORITY, "metadata/*", METADATA_CODE_FOR_SINGLE_PACK);
        MATCHER.addURI(AUTHORITY, "stickers/*", STICKERS_CODE);
        MATCHER.addURI(AUTHORITY, "stickers_asset/*/*", STICKERS_ASSET_CODE);
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up, since every lookup goes to Hawk when it is asked.
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        switch (MATCHER.match(uri)) {
            case METADATA_CODE:
                return getPackCursor(getStickerPacks());
            case METADATA_CODE_FOR_SINGLE_PACK:
                List<StickerPack> packs = new ArrayList<>();
                // An unknown identifier gives an empty cursor, not an error.
                StickerPack pack = findPack(uri.getLastPathSegment());
                if (pack != null) {
                    packs.add(pack);
                }
                return getPackCursor(packs);
            case STICKERS_CODE:
                MatrixCursor cursor = new MatrixCursor(STICKER_COLUMNS);
                // A pack's stickers are stored in Hawk under the pack identifier itself as the
                // key; a missing key yields no rows.
                for (Sticker sticker : Hawk.get(uri.getLastPathSegment(), new ArrayList<Sticker>())) {
                    // The emojis are joined into one comma-separated cell, so a list of a and b
                    // becomes "a,b".
                    cursor.addRow(new Object[]{sticker.imageFileName, TextUtils.join(",", sticker.emojis)});
                }
                return cursor;
            default:
                // This covers unmatched URIs and also stickers_asset URIs, which only
                // openAssetFile serves.
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    @Override
    public AssetFileDescriptor openAssetFile(@NonNull Uri uri, @NonNull String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != STICKERS_ASSET_CODE) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        List<String> segments = uri.getPathSegments();
        String identifier = segments.get(1);
        String fileName = segments.get(2);
        StickerPack pack = findPack(identifier);
        if (pack == null) {
            throw new FileNotFoundException("No sticker pack " + identifier);
        }
        File folder = new File(getContext().getFilesDir(), "stickers_asset/" + identifier);
        // The tray image lives one level down, in try/; any other name is looked up directly in
        // the pack folder. For pack p with tray icon.png, icon.png opens
        // stickers_asset/p/try/icon.png and 1.webp opens stickers_asset/p/1.webp.
        File file = fileName.equals(pack.trayImageFile) ? new File(folder, "try/" + fileName) : new File(folder, fileName);
        // ParcelFileDescriptor.open throws FileNotFoundException when the file is missing; the
        // descriptor covers the whole file from offset 0.
        return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0,
                AssetFileDescriptor.UNKNOWN_LENGTH);
    }

    @Override
    public String getType(@NonNull Uri uri) {
        switch (MATCHER.match(uri)) {
            case METADATA_CODE:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".metadata";
            case METADATA_CODE_FOR_SINGLE_PACK:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + ".metadata";
            case STICKERS_CODE:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".stickers";
            case STICKERS_ASSET_CODE:
                // Assets are typed by extension alone: names ending in .png give image/png, and
                // every other name is treated as webp.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
    }

    private List<StickerPack> getStickerPacks() {
        // The same key is loaded into Constant.arrOfStickerPack when the application starts; an
        // absent key gives an empty list.
        return Hawk.get("sticker_pack", new ArrayList<StickerPack>());
    }

    /**
     * A linear search by exact identifier, returning the first match or null.
     */
    private StickerPack findPack(String identifier) {
        for (StickerPack pack : getStickerPacks()) {
            if (pack.identifier.equals(identifier)) {
                return pack;
            }
        }
        return null;
    }

    private Cursor getPackCursor(List<StickerPack> packs) {
        MatrixCursor cursor = new MatrixCursor(PACK_COLUMNS);
        for (StickerPack pack : packs) {
            // The two store-link columns are always empty strings; the value order follows
            // PACK_COLUMNS.
            cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher, pack.trayImageFile, "", "",
                    pack.publisherEmail, pack.publisherWebsite, pack.privacyPolicyWebsite, pack.licenseAgreementWebsite});
        }
        return cursor;
    }

    /**
     * Writes through the provider are refused, so the stored packs change only through Hawk.
     */
    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Not supported");
    }
}
