package com.torvinex.yxz.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Files on the external storage that the downloads write: the new APK of an update
 * (UpdateIntentService, then installed from appFileName) and the start-up ad picture
 * (DownloadPicIntentService). createFile/createFile2 make the folder and point updateFile at the
 * file the next download writes.
 */
public class FileUtil {

    /**
     * createFile and createFile2 share these two fields, so whichever ran last decides where the
     * next download writes.
     */
    public static File updateDir;
    public static File updateFile;
    /** The downloaded APK, as MainActivity and Settings install it. */
    public static String appFileName;

    /** The update APK in &lt;external storage&gt;/&lt;name&gt;/. */
    public static void createFile(String name) {
        updateDir = prepareDir(name);
        updateFile = new File(updateDir, name + ".apk");
        appFileName = updateFile.getAbsolutePath();
    }

    /** The start-up ad picture in &lt;external storage&gt;/&lt;name&gt;/. */
    public static void createFile2(String name) {
        updateDir = prepareDir(name);
        updateFile = new File(updateDir, name + ".png");
    }

    private static File prepareDir(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), name);
        // This creates the folder and any missing parents. A folder that already exists is reused
        // as it is.
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The text of a file (a web package's version.txt); "" if it cannot be read. */
    public static String ReadTxtFile(String path) {
        StringBuilder content = new StringBuilder();
        File file = new File(path);
        // A missing path or a folder gives "", the same as an empty or unreadable file.
        if (!file.isFile()) {
            return "";
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with "\n" and no trailing newline is kept. "a\r\nb\n" reads as
                // "a\nb".
                if (content.length() > 0) {
                    content.append("\n");
                }
                content.append(line);
            }
        } catch (IOException e) {
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return content.toString();
    }
}
