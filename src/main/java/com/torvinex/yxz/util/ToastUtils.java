/*
 * Shows long, vertically centered toasts with a custom layout. The last toast is kept in a static
 * field so that a new one cancels it instead of queuing behind it.
 */
package com.torvinex.yxz.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torvinex.yxz.R;

/**
 * @file 弹出框工具
 */

public class ToastUtils {

    //上次弹窗
    public static Toast toast = null;

    //带内容弹窗
    public static void showToast(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.qupai_common_toast_default_layout, null, false);
        TextView toast_info = (TextView) view.findViewById(R.id.toast_info);
        toast_info.setText(msg);
        // Cancelling the previous toast first means rapid calls replace the message rather than
        // stacking several on screen.
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        toast = new Toast(context);
        toast.setView(view);
        //居中
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    //根据id弹出提示
    public static void showToast(Context context, int msgId) {
        // Resolves the string resource and delegates, so both overloads share the same layout and
        // cancel logic.
        showToast(context, context.getString(msgId));
    }
}
