/*
 * Sends a text body by HTTP POST and returns the whole response body as bytes, or null on an empty
 * url, a non-200 status or any exception, which is logged rather than thrown.
 */
package com.torvinex.yxz.util;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP POST of a text body (the WeChat unified order request); the answer's bytes, or null when the request fails.
 */
public class UtilNet {

	private static final String TAG = "UtilNet";

	public static byte[] httpPost(String url, String entity) {
		if (url == null || url.length() == 0) {
			Log.e(TAG, "httpPost, url is null");
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Accept", "application/json");
			conn.setRequestProperty("Content-type", "application/json");
			OutputStream out = conn.getOutputStream();
			if (entity != null) {
				// Each character becomes one ISO8859-1 byte; a null entity sends an empty body.
				out.write(entity.getBytes("ISO8859-1"));
			}
			out.close();
			// Only 200 counts as success, so other 2xx codes such as 201 or 204 also return null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "httpPost fail, status code = " + conn.getResponseCode());
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Copies in 4096-byte chunks until read returns -1, so a response of any length is
			// collected.
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			return bytes.toByteArray();
		} catch (Exception e) {
			Log.e(TAG, "httpPost exception, e = " + e.getMessage());
			return null;
		} finally {
			// conn is still null if new URL or openConnection threw, so there is nothing to
			// disconnect.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
