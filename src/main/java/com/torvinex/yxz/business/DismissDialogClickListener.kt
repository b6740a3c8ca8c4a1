/*
 * Closes the AlertDialog passed to the constructor whenever the clicked view is tapped.
 */
package com.torvinex.yxz.business

import android.app.AlertDialog
import android.view.View

internal class DismissDialogClickListener(private val dialog: AlertDialog) : View.OnClickListener {

    override fun onClick(view: View?) {
        dialog.dismiss()
    }
}
