/*
 * `getSmsInfo` queries the uri fixed at construction through the activity's content resolver,
 * reading only the "body" column. It wraps each row in an SmsInfo, newest first.
 */
package com.torvinex.yxz.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;

import com.torvinex.yxz.model.SmsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the SMS inbox for SmsReceiverCS (the verification code that just arrived): the bodies,
 * newest first.
 */
public class SmsContent {

    private final Activity activity;
    private final Uri uri;

    public SmsContent(Activity activity, Uri uri) {
        this.activity = activity;
        this.uri = uri;
    }

    public List<SmsInfo> getSmsInfo() {
        List<SmsInfo> infos = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Sorted by date descending, so index 0 of the list is the newest message.
            cursor = activity.getContentResolver().query(uri, new String[]{"body"}, null, null, "date desc");
            if (cursor == null) {
                // A null cursor gives an empty list.
                return infos;
            }
            int body = cursor.getColumnIndex("body");
            while (cursor.moveToNext()) {
                SmsInfo info = new SmsInfo();
                info.setSmsbody(cursor.getString(body));
                infos.add(info);
            }
        } catch (RuntimeException e) {
            // No permission to read the inbox: no codes.
        } finally {
            if (cursor != null) {
                // Closed on every path, including after an exception.
                cursor.close();
            }
        }
        // After an exception this holds the messages read before it, often none.
        return infos;
    }
}
