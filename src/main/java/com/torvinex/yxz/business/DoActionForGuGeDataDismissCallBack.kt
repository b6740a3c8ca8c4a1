/*
 * When the spec popup is dismissed, this calls onResume on the listener's layout to resume it.
 */
package com.torvinex.yxz.business

import com.torvinex.yxz.interfaces.InterFaces

class DoActionForGuGeDataDismissCallBack(private val listener: DoActionForGuGeDataResponseListener) : InterFaces.dismissCallBack {
    override fun callBack() {
        listener.layout.onResume()
    }

}
