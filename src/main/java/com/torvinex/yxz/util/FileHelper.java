package com.torvinex.yxz.util;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files on the SD card.
 */
public class FileHelper {

    /**
     * The SD card's root path, or null when no card is mounted.
     */
    public static String getSDPath() {
        File sdDir = null;
        // Only MEDIA_MOUNTED counts. A card that is mounted read-only, or in any other state,
        // gives null.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        return sdDir == null ? null : sdDir.toString();
    }
}
