package com.torvinex.yxz.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Size of a file or folder, and its text as B/K/M/G.
 */
public class GetFileSizeUtil {

    /**
     * Bytes in a file, or in everything under a folder; 0 when it does not exist.
     */
    public long getFileSize(File f) throws Exception {
        long size = 0;
        if (!f.exists()) {
            return 0;
        }
        if (!f.isDirectory()) {
            return f.length();
        }
        // listFiles gives null for a folder that cannot be read. It then counts as 0 bytes.
        File[] flist = f.listFiles();
        if (flist == null) {
            return 0;
        }
        for (File file : flist) {
            size = size + getFileSize(file);
        }
        return size;
    }

    /**
     * Two decimals and a unit, e.g. 1536 gives "1.50K"; 0 gives ".00B".
     */
    public String FormetFileSize(long fileS) {
        // With "#.00", an integer part of 0 prints nothing, and whole values keep two decimals.
        // 512 gives "512.00B" and 5242880 gives "5.00M".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }
}
