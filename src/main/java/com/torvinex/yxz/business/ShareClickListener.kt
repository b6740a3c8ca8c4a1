/*
 * Handles a share tap in a dialog. If userNameWX is set, it loads imageWX as a bitmap into
 * ShareBitmapTarget; otherwise it calls doShare(0). Either way the dialog is dismissed at once,
 * before the load finishes.
 */
package com.torvinex.yxz.business

import android.app.AlertDialog
import android.text.TextUtils
import android.view.View

import com.bumptech.glide.Glide

class ShareClickListener(val layout: MerchantFoodLayout, private val dialog: AlertDialog) : View.OnClickListener {

    override fun onClick(view: View) {
        if (!TextUtils.isEmpty(layout.userNameWX)) {
            Glide.with(layout.context).load(layout.imageWX).asBitmap().into(ShareBitmapTarget(this))
        } else {
            layout.doShare(0)
        }
        dialog.dismiss()
    }
}
