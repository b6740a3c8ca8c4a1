/*
 * Closes the given alert dialog when the view is clicked.
 */
package com.torvinex.yxz.business

import android.app.AlertDialog
import android.view.View

class DismissClickListener(private val dialog:AlertDialog):View.OnClickListener{
    override fun onClick(v: View?) =dialog.dismiss()
}
