/*
 * Every public method goes through `execute`, which opens one HttpURLConnection and, for POST,
 * writes a form-encoded UTF-8 body. For a 2xx answer it reads the whole body as UTF-8 text.
 * `encode` builds both the POST body and the GET query string. Calls share no state, so each
 * request stands alone, and any failure gives null instead of an exception.
 */
package com.torvinex.yxz.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Blocking HTTP for DataUtil (called from ActionUtil's background tasks): form posts and gets
 * that return the answer's text, or null when the request fails.
 */
public class NetUtil {

    /**
     * Milliseconds, used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 30000;

    public String executePost(String url) {
        // No params means an empty body of length 0.
        return execute("POST", url, null);
    }

    public String executePost(String url, Map<String, String> params) {
        return execute("POST", url, params);
    }

    /** The post of the community (household) lists; the same form post. */
    public String executePostForCommunicate(String url, Map<String, String> params) {
        // Same request as `executePost(url, params)`.
        return execute("POST", url, params);
    }

    public String executeGet(String url, Map<String, String> params) {
        String query = encode(params);
        if (query.length() > 0) {
            // E.g. "list?page=1" with {q: "a b"} becomes "list?page=1&q=a+b"; an empty query
            // leaves the url unchanged.
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        return execute("GET", url, null);
    }

    private String execute(String method, String url, Map<String, String> params) {
        if (url == null) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setUseCaches(false);
            if ("POST".equals(method)) {
                byte[] body = encode(params).getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                // The body length is known in advance, so it is streamed with that length instead
                // of being buffered by the connection.
                connection.setFixedLengthStreamingMode(body.length);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = connection.getResponseCode();
            // Non-2xx answers give null without reading the error body, the same as a network
            // failure.
            if (code < 200 || code >= 300) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            int n;
            while ((n = in.read(bytes)) != -1) {
                buffer.write(bytes, 0, n);
            }
            in.close();
            return buffer.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, success, null or exception, so no connection is left open.
                connection.disconnect();
            }
        }
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Pairs with a null key or value are skipped silently; the rest follow the map's
                // iteration order.
                if (entry.getKey() == null || entry.getValue() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            // Gives back the pairs encoded so far.
            return sb.toString();
        }
        return sb.toString();
    }
}
