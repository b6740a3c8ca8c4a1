/*
 * Loads pictures by URL on a shared pool of three threads and shows them in image views. It looks
 * first in a process-wide LRU memory cache, then in a file named after the URL's hashCode, then on
 * the network. DisplayImage tags the view with the URL before loading and checks the tag again on
 * the main thread, so a reused view shows only the picture it last asked for. getBitMapByImageUrl
 * does the blocking load itself, so it must run off the main thread whenever it may reach the
 * network. The cache and the thread pool are static and shared by every instance.
 */
package com.torvinex.yxz.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the pictures a screen shares or shows (the share image of a goods, a deal, a shop):
 * DisplayImage fetches in the background into a memory cache and, when keepFiles, a file cache
 * in the app's folder on external storage (the one Settings counts and clears); getBitMapByImageUrl
 * then hands the same picture to the WeChat share.
 */
public class ImageLoader {

    /**
     * The budget is a sixteenth of the maximum heap, counted in bitmap bytes: a 256 MB heap allows
     * 16 MB of pictures.
     */
    private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 16)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * Shared by all instances, so at most three pictures download at once.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);

    private final File cacheDir;
    private final boolean keepFiles;
    /**
     * Posts results to the main thread, where image views may be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context, boolean keepFiles) {
        this.keepFiles = keepFiles;
        // The folder is fixed. keepFiles only decides whether new pictures are written; existing
        // files are read either way.
        cacheDir = new File(Environment.getExternalStorageDirectory(), "lifepass");
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        if (url == null || url.length() == 0 || imageView == null) {
            return;
        }
        Bitmap cached = memoryCache.get(url);
        if (cached != null) {
            // The tag is set on a cache hit too, so a load still pending for an older URL will not
            // overwrite this picture.
            imageView.setTag(url);
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setTag(url);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getBitMapByImageUrl(url);
                if (bitmap == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the picture when the view has since been given another URL.
                        if (url.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /** The picture from the memory cache, the file cache or the network; null if none loads. */
    public Bitmap getBitMapByImageUrl(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            return bitmap;
        }
        // A file that fails to decode falls through to the network.
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        if (file.isFile()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                memoryCache.put(url, bitmap);
                return bitmap;
            }
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(in);
            in.close();
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (bitmap == null) {
            return null;
        }
        memoryCache.put(url, bitmap);
        // The folder is created when it is missing; a failed write deletes the partial file so
        // that it is not decoded later.
        if (keepFiles && (cacheDir.isDirectory() || cacheDir.mkdirs())) {
            try {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            } catch (Exception e) {
                file.delete();
            }
        }
        return bitmap;
    }

    /** Settings › clear cache: forgets the pictures in memory and on disk. */
    public void clearCache() {
        memoryCache.evictAll();
        delete(cacheDir);
    }

    /**
     * Deletes depth first, removing the files and subfolders inside dir but leaving dir itself in
     * place.
     */
    private static void delete(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
                f.delete();
            }
        }
    }
}
