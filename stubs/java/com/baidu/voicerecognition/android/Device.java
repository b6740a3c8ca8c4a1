/*
 * Stand-in for the Baidu voice recognition SDK's com.baidu.voicerecognition.android.Device (speech server and engine,
 * not served by Maven Central). Plain stand-in: the device's id, as the platform gives it (ANDROID_ID).
 */
package com.baidu.voicerecognition.android;

import android.content.Context;
import android.provider.Settings;

public final class Device {

    private Device() {
    }

    public static String getDeviceID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
