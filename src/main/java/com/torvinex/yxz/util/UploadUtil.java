/*
 * `uploadFile` checks the file, then starts a new thread running `toUploadFile`. That method
 * writes the multipart body straight to the connection. It reports the size and running progress
 * to the listener from the upload thread, then posts the final result through `handler` to the
 * main thread. The single instance from `getInstance` holds one listener. A later
 * `setOnUploadProcessListener` therefore redirects the reports of uploads already running.
 */
package com.torvinex.yxz.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads one file a call as multipart/form-data (the file under fileKey plus the text params) on a
 * thread of its own, and reports the server's answer to the listener on the main thread.
 */
public class UploadUtil {

    private static UploadUtil uploadUtil;
    /**
     * One random boundary per process, reused by every request; it goes in the Content-Type header
     * and separates the parts of the body.
     */
    private static final String BOUNDARY = UUID.randomUUID().toString();
    private static final String PREFIX = "--";
    private static final String LINE_END = "\r\n";
    private static final String CONTENT_TYPE = "multipart/form-data";
    private static final int TIME_OUT = 10 * 1000;

    /** responseCode of onUploadDone: the server answered 200 */
    public static final int UPLOAD_SUCCESS_CODE = 1;
    /** responseCode of onUploadDone: the file does not exist */
    public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
    /** responseCode of onUploadDone: the server answered with another code or could not be reached */
    public static final int UPLOAD_SERVER_ERROR_CODE = 3;

    private OnUploadProcessListener onUploadProcessListener;
    /**
     * Bound to the main looper, so `onUploadDone` always runs on the main thread, whichever thread
     * calls `sendMessage`.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private UploadUtil() {
    }

    public static UploadUtil getInstance() {
        if (null == uploadUtil) {
            // Created on first use and kept for the process.
            uploadUtil = new UploadUtil();
        }
        return uploadUtil;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    public void uploadFile(String filePath, String fileKey, String requestURL, Map<String, String> param) {
        if (filePath == null) {
            // A null path is reported like a missing file, also through a main-thread post, so the
            // callback never runs inside this call.
            sendMessage(UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
            return;
        }
        uploadFile(new File(filePath), fileKey, requestURL, param);
    }

    public void uploadFile(final File file, final String fileKey, final String requestURL, final Map<String, String> param) {
        if (file == null || !file.exists()) {
            sendMessage(UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
            return;
        }
        // One new thread per call; several uploads can run at once, all reporting to the same
        // listener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                toUploadFile(file, fileKey, requestURL, param);
            }
        }).start();
    }

    private void toUploadFile(File file, String fileKey, String requestURL, Map<String, String> param) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(requestURL).openConnection();
            conn.setReadTimeout(TIME_OUT);
            conn.setConnectTimeout(TIME_OUT);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "utf-8");
            conn.setRequestProperty("Content-Type", CONTENT_TYPE + ";boundary=" + BOUNDARY);

            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            StringBuilder sb = new StringBuilder();
            // Each param becomes a part: "--B\r\nContent-Disposition: form-data;
            // name=\"k\"\r\n\r\nv\r\n", with the key and value written as given.
            if (param != null) {
                for (Map.Entry<String, String> entry : param.entrySet()) {
                    sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
                    sb.append("Content-Disposition: form-data; name=\"").append(entry.getKey()).append("\"").append(LINE_END);
                    sb.append(LINE_END);
                    sb.append(entry.getValue()).append(LINE_END);
                }
            }
            sb.append(PREFIX).append(BOUNDARY).append(LINE_END);
            // The file part names `fileKey` and the file's own name; the blank line after its
            // headers comes before the raw bytes.
            sb.append("Content-Disposition: form-data; name=\"").append(fileKey).append("\"; filename=\"")
                    .append(file.getName()).append("\"").append(LINE_END);
            sb.append("Content-Type: application/octet-stream").append(LINE_END);
            sb.append(LINE_END);
            dos.write(sb.toString().getBytes("UTF-8"));

            int fileSize = (int) file.length();
            // `initUpload` and `onUploadProcess` are called on the upload thread, not the main
            // thread.
            if (onUploadProcessListener != null) {
                onUploadProcessListener.initUpload(fileSize);
            }
            InputStream is = new FileInputStream(file);
            byte[] bytes = new byte[1024];
            int len;
            int curLen = 0;
            // E.g. a 2500-byte file is read as 1024, 1024 and 452 bytes, giving progress 1024,
            // 2048, 2500.
            while ((len = is.read(bytes)) != -1) {
                curLen += len;
                dos.write(bytes, 0, len);
                if (onUploadProcessListener != null) {
                    onUploadProcessListener.onUploadProcess(curLen);
                }
            }
            is.close();
            // CRLF ends the file part, then "--B--\r\n" closes the body.
            dos.write(LINE_END.getBytes());
            dos.write((PREFIX + BOUNDARY + PREFIX + LINE_END).getBytes());
            dos.flush();

            // Sends the request and waits for the status. Only 200 counts as success; any other
            // code, 201 included, is reported as a server error with that code.
            int res = conn.getResponseCode();
            if (res == 200) {
                InputStream input = conn.getInputStream();
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // Reuses the same buffer and `len` to read the answer.
                while ((len = input.read(bytes)) != -1) {
                    out.write(bytes, 0, len);
                }
                input.close();
                sendMessage(UPLOAD_SUCCESS_CODE, out.toString("UTF-8"));
            } else {
                sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败：code=" + res);
            }
        } catch (Exception e) {
            // Any exception, a bad URL included, is reported as a server error with its message.
            sendMessage(UPLOAD_SERVER_ERROR_CODE, "上传失败：error=" + e.getMessage());
        }
    }

    private void sendMessage(final int responseCode, final String responseMessage) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the runnable runs, so a report is dropped if none is
                // set by then.
                if (onUploadProcessListener != null) {
                    onUploadProcessListener.onUploadDone(responseCode, responseMessage);
                }
            }
        });
    }

    /**
     * Told how an upload goes: its size, the bytes sent so far, and the server's answer.
     */
    public interface OnUploadProcessListener {
        void onUploadDone(int responseCode, String message);

        void onUploadProcess(int uploadSize);

        void initUpload(int fileSize);
    }
}
