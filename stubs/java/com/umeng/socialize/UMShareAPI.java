/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.UMShareAPI (sign-in/share service, not served by Maven Central).
 * Plain stand-in: there is no sign-in service, so every sign-in answers "cancelled" (onStart, then onCancel, posted on
 * the main thread as the SDK's answer would be) and no data ever comes back.
 * It declares the field isZyb: the served common SDK (UMConfigure.init) looks for it by reflection to tell a supported
 * share SDK (7.1.0 and later) and, without it, shows a toast on every start that the share SDK is too old.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    /** The action number the SDK reports for a sign-in (authorisation). */
    public static final int ACTION_AUTHORIZE = 0;

    private static UMShareAPI instance;

    /** Looked for (by name only) by the common SDK's check of the share SDK's version. */
    private static boolean isZyb;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Starts a sign-in with the platform: the stand-in has no service to ask, so the sign-in is cancelled. */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onCancel(platform, ACTION_AUTHORIZE);
            }
        });
    }

    /** The SDK's sign-in screens answer through here; the stand-in opens none, so there is nothing to take. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
