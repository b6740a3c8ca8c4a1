package com.torvinex.yxz.business

import android.app.AlertDialog
import android.content.Context
import com.torvinex.yxz.SHTApp

/**
 * 简单的提示对话框
 */
object DialogUtil {
    @JvmStatic
    fun show(context: Context, message: String) {
        // The single button only dismisses; the caller gets no callback for it.
        AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(SHTApp.getForeign("确定")) { dialog, _ -> dialog.dismiss() }
                .show()
    }
}
