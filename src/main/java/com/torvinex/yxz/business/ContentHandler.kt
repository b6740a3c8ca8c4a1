/*
 * Dispatches integer message codes that drive the layout's scrolling, list refresh and checkout
 * hand-off. It uses the looper of the thread that creates it, so worker runnables can post here
 * and leave view work to that thread. Code 3 scrolls to a category title and sets
 * isClickLeftListView, then posts code 4 after 400 ms to clear it. Code 13 passes the built
 * orderString either to an EventBus event or to KDSubmitActivityNewVersion.
 */
package com.torvinex.yxz.business

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.torvinex.yxz.AppManager
import com.torvinex.yxz.SHTApp
import com.torvinex.yxz.activity.KDSubmitActivityNewVersion
import com.torvinex.yxz.activity.NewKDOrderActivity_NewVison
import com.torvinex.yxz.events.ChooseCompletedEvent
import de.greenrobot.event.EventBus

internal class ContentHandler(val layout: MerchantFoodLayout, private val context: Context) : Handler() {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            // Example: topHeight 200, recommendHeight 300 and oneImgHeight 100 give totalDy -600;
            // codes 3 and 14 move vSide by the same sum.
            1 -> layout.totalDy = -(layout.topHeight + layout.recommendHeight + layout.oneImgHeight)
            2 -> {
                // msg.obj must be a boxed Int, or the cast throws ClassCastException.
                val position = msg.obj as Int
                // The selection scan runs on a worker thread, so the adapter refresh below can
                // happen before it finishes.
                if (!TextUtils.isEmpty(layout.goods_id)) {
                    Thread(ContentPositionRunnable(this@ContentHandler, position)).start()
                }
                layout.foodAdapter.notifyDataSetChanged()
            }
            3 -> {
                // Stays true until code 4 arrives 400 ms later.
                layout.isClickLeftListView = true
                layout.leftListLianDongAdapter.notifyDataSetChanged()
                layout.manager!!.scrollToPositionWithOffset(msg.obj as Int, 0)
                layout.vSide.translationY = (-(layout.topHeight + layout.recommendHeight + layout.oneImgHeight)).toFloat()
                sendEmptyMessageDelayed(4, 400)
            }
            4 -> layout.isClickLeftListView = false
            11 -> {
                // The left list is refreshed only when openclassfyindex is 0; the food list always
                // is.
                if (layout.openclassfyindex==0){
                    layout.leftListLianDongAdapter.notifyDataSetChanged()
                }
                layout.foodAdapter.notifyDataSetChanged()
                layout.refreashPage()
            }
            12 -> layout.pageLayout!!.loadView()
            13 -> {
                layout.hideProgressDialog()
                // An empty orderString only closes the progress dialog.
                if (!TextUtils.isEmpty(layout.orderString)) {
                    // In sub-package mode the order goes back by event and
                    // NewKDOrderActivity_NewVison is finished instead of opening the submit
                    // screen.
                    if (SHTApp.isSubPackage) {
                        EventBus.getDefault().post(ChooseCompletedEvent(layout.orderString, null))
                        AppManager.getAppManager().finishActivity(NewKDOrderActivity_NewVison::class.java)
                    } else {
                        val intent = Intent(context, KDSubmitActivityNewVersion::class.java)
                        intent.putExtra("orderString", layout.orderString)
                        intent.putExtra("store_id", layout.store_id)
                        intent.putExtra("deliverExtraPrice", if (layout.isChooseAddBtn) 1 else 0)
                        intent.putExtra("start_send_money", layout.start_send_money)
                        intent.putExtra("extra_price", layout.extra_price)
                        context.startActivity(intent)
                    }
                }
            }
            14 -> {
                // Same scroll and offset as code 3, but without the flag, the left-list refresh or
                // the delayed code 4.
                layout.manager!!.scrollToPositionWithOffset(msg.obj as Int, 0)
                layout.vSide.translationY = (-(layout.topHeight + layout.recommendHeight + layout.oneImgHeight)).toFloat()
            }
            15 -> {
                // Moves pageLayout up by hight pixels before doAction(false).
                layout.pageLayout!!.translationY = -layout.hight.toFloat()
                layout.doAction(false)
            }
        }
    }
}
