package com.torvinex.yxz.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Pictures of the web pages: saving a picture into the gallery, shrinking a photo before upload, deleting the
 * temporary photo folder.
 */
public class FileUtils {

	/** longest side of a compressed photo, in pixels */
	private static final int MAX_SIDE = 1280;
	/** JPEG quality of a compressed photo */
	private static final int QUALITY = 80;

	/**
	 * Saves the bitmap as a JPEG into the gallery (MediaStore images).
	 *
	 * @return the picture's content uri as text, or null if it could not be saved
	 */
	public static String insertImage(ContentResolver cr, Bitmap source, String title, String description, String filename) {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, title);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
		values.put(MediaStore.Images.Media.DESCRIPTION, description);
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// MediaStore expects seconds, hence the division of the milliseconds by 1000.
		values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);

		Uri url = null;
		try {
			url = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			if (source != null && url != null) {
				OutputStream imageOut = cr.openOutputStream(url);
				try {
					source.compress(Bitmap.CompressFormat.JPEG, 100, imageOut);
				} finally {
					imageOut.close();
				}
			} else if (url != null) {
				cr.delete(url, null, null);
				url = null;
			}
		} catch (Exception e) {
			// On any failure while writing, the half-made entry is removed and null is returned.
			if (url != null) {
				cr.delete(url, null, null);
				url = null;
			}
		}
		return url != null ? url.toString() : null;
	}

	/**
	 * Shrinks the photo at oldPath (longest side at most 1280 px, JPEG 80) into newPath.
	 *
	 * @return the file at newPath; when oldPath is no picture nothing is written there
	 */
	public static File compressFile(String oldPath, String newPath) {
		File newFile = new File(newPath);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the size, which picks a power-of-two sample without loading
		// the full picture.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(oldPath, options);
		int side = Math.max(options.outWidth, options.outHeight);
		int sample = 1;
		// Sampling halves the size as long as the result stays at least 1280. For a 4000x3000
		// photo, 4000/2 = 2000 keeps going and 4000/4 = 1000 stops, so sample is 2 and the decode
		// is 2000x1500.
		while (side / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(oldPath, options);
		// When oldPath is not a decodable picture, outWidth is -1, so the sample stays at 1, the
		// decode gives null and no file is written.
		if (bitmap == null) {
			return newFile;
		}
		int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (longest > MAX_SIDE) {
			// This exact scaling finishes the job. For 2000x1500, the scale is 0.64, which gives
			// 1280x960.
			float scale = (float) MAX_SIDE / longest;
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
					Math.round(bitmap.getHeight() * scale), true);
			// createScaledBitmap may return the same bitmap, which must not be recycled while it
			// is still in use.
			if (scaled != bitmap) {
				bitmap.recycle();
				bitmap = scaled;
			}
		}
		File parent = newFile.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(newFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The bitmap is never returned, so it is recycled here even when writing fails.
			bitmap.recycle();
		}
		return newFile;
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static void DeleteFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		// Children are deleted first, because File.delete fails on a folder that still has
		// contents.
		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles != null) {
				for (File child : childFiles) {
					DeleteFile(child);
				}
			}
		}
		file.delete();
	}
}
