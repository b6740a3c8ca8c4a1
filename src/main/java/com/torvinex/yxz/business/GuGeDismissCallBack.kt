/*
 * Calls the layout's onResume, reached through the listener, when the popup's dismiss callback
 * fires.
 */
package com.torvinex.yxz.business

import com.torvinex.yxz.interfaces.InterFaces

internal class GuGeDismissCallBack(private val listener: GuGeResponseListener) : InterFaces.dismissCallBack {
    override fun callBack() {
        listener.layout.onResume()
    }
}
