/*
 * Turns a uri into a filesystem path: a file uri gives its own path, a content uri is queried for
 * its data column, and every other case ends in a URISyntaxException.
 */
package com.norvinix.developers.whatsapp.sticker.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.net.URISyntaxException;

public class FilePath {
    /**
     * The file path behind a file uri, or the data column of a content uri.
     *
     * @throws URISyntaxException when the uri names no readable file path
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        if (uri != null && ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (uri != null && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            String[] projection = {MediaStore.MediaColumns.DATA};
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                // moveToFirst is false on an empty cursor, so a uri matching no row falls through
                // to the exception.
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    // A missing data column gives index -1, and a null value means no path; both
                    // fall through.
                    if (index >= 0 && cursor.getString(index) != null) {
                        return cursor.getString(index);
                    }
                }
            } catch (RuntimeException e) {
                // A provider error is printed and swallowed, so the caller gets the same
                // URISyntaxException as for no row.
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Also reached for a null uri, whose text becomes "null".
        throw new URISyntaxException(String.valueOf(uri), "No file path for this uri");
    }
}
