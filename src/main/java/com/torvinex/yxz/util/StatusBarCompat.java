/*
 * Gives the activity window's status bar one colour on Lollipop and later, and leaves older
 * versions unchanged.
 */
package com.torvinex.yxz.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.torvinex.yxz.SHTApp;

/**
 * Colours the status bar like the app's top bars (config mobile_head_color; teal if unset).
 */
public class StatusBarCompat {

    public static void compat(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // 0 counts as unset and falls back to #06c1ae.
        int statusColor = SHTApp.mobile_head_color == 0 ? Color.parseColor("#06c1ae") : SHTApp.mobile_head_color;
        Window window = activity.getWindow();
        // Clearing the translucent flag and adding system-bar backgrounds is what lets
        // `setStatusBarColor` take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
        // Resets the decor view's system UI flags to none.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }
}
