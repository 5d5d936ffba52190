package com.norvinix.developers.whatsapp.sticker.download;

import java.io.Closeable;
import java.io.IOException;

public class FileUtils {
    /**
     * Closes the stream if there is one; a failure to close is only logged.
     */
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
