/*
 * Runs the merchant goods page's UI work on the looper of the thread that created this handler,
 * choosing the work by msg.what. Codes 2, 3 and 4 link the left category list to the goods list.
 * Code 2 selects a category off the main thread and posts code 3 back with the matching title's
 * index. Code 3 scrolls there and posts code 4 after 400 ms to clear the click flag. The other
 * codes refresh adapters, load the page, open the order screen or shift views by the header
 * height.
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
import com.torvinex.yxz.activity.KDSubpackageActivity
import com.torvinex.yxz.events.ChooseCompletedEvent
import de.greenrobot.event.EventBus

/**
 * 处理商品列表的滚动、刷新和下单消息
 */
class HandlerContentLayoutHandler(private val layout: MerchantFoodLayoutNew, private val context: Context) : Handler() {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        when (msg.what) {
            1 -> {
                // The offset is the negated sum of the header heights; for example, 100 + 50 + 200
                // gives -350.
                layout.totalDy = -(layout.topHeight + layout.recommendHeight + layout.oneImgHeight)
            }
            2 -> {
                val pos = msg.obj as Int
                // Without a goods_id no selection runs, but the goods adapter is still refreshed
                // below.
                if (!TextUtils.isEmpty(layout.goods_id)) {
                    // The worker only updates selection flags and searches; all view work comes
                    // back through code 3 on this handler.
                    val Th = Thread {
                        for (j in layout.product_list.indices) {
                            layout.product_list[j].setSelected(false)
                        }
                        val one = layout.product_list[pos]
                        one.setSelected(true)
                        val size = layout.dataList.size
                        var i = 0
                        while (i < size) {
                            val entity = layout.dataList[i]
                            if (entity is FoodTitleNew2New) {
                                val cat_id = one.cat_id
                                val cat_id1 = entity.data.cat_id
                                if (cat_id1.equals(cat_id)) {
                                    val message = Message()
                                    message.what = 3
                                    message.obj = i
                                    // One code 3 message is sent for each title whose cat_id
                                    // matches, carrying that title's index in dataList.
                                    sendMessage(message)
                                }
                            }
                            i++
                        }
                    }
                    Th.start()
                }
                layout.foodAdapter.notifyDataSetChanged()
            }
            3 -> {
                // The flag stays true until code 4 arrives 400 ms later.
                layout.isClickLeftListView = true
                layout.leftListLianDongAdapter.notifyDataSetChanged()
                val pos1 = msg.obj as Int
                layout.manager!!.scrollToPositionWithOffset(pos1, 0)
                val offset = -(layout.topHeight + layout.recommendHeight + layout.oneImgHeight)
                // vSide is moved up by the full header height, the same value that code 1 stores
                // in totalDy.
                layout.vSide.setTranslationY(offset.toFloat())
                sendEmptyMessageDelayed(4, 400L)
            }
            4 -> {
                layout.isClickLeftListView = false
            }
            11 -> {
                // The left list is refreshed only when openclassfyindex is 0, while the goods list
                // is always refreshed.
                if (layout.openclassfyindex == 0) {
                    layout.leftListLianDongAdapter.notifyDataSetChanged()
                }
                layout.foodAdapter.notifyDataSetChanged()
                layout.refreashPage()
            }
            12 -> {
                layout.pageLayout!!.loadView()
            }
            13 -> {
                layout.hideProgressDialog()
                if (!TextUtils.isEmpty(layout.orderString)) {
                    // In subpackage mode the order goes back by event and the subpackage screen
                    // closes. Otherwise the submit screen opens with the order, store and delivery
                    // extras.
                    if (SHTApp.isSubPackage) {
                        EventBus.getDefault().post(ChooseCompletedEvent(layout.orderString, null))
                        AppManager.getAppManager().finishActivity(KDSubpackageActivity::class.java)
                    } else {
                        val intent = Intent(context, KDSubmitActivityNewVersion::class.java)
                        intent.putExtra("orderString", layout.orderString)
                        intent.putExtra("store_id", layout.store_id)
                        // deliverExtraPrice is sent as 1 when isChooseAddBtn is set and as 0
                        // otherwise.
                        if (layout.isChooseAddBtn) {
                            intent.putExtra("deliverExtraPrice", 1)
                        } else {
                            intent.putExtra("deliverExtraPrice", 0)
                        }
                        intent.putExtra("start_send_money", layout.start_send_money)
                        intent.putExtra("extra_price", layout.extra_price)
                        context.startActivity(intent)
                    }
                }
            }
            // This does the same scroll and offset as code 3, but it leaves isClickLeftListView
            // and the left list untouched.
            14 -> {
                val tvPos = msg.obj as Int
                layout.manager!!.scrollToPositionWithOffset(tvPos, 0)
                val offset = -(layout.topHeight + layout.recommendHeight + layout.oneImgHeight)
                layout.vSide.setTranslationY(offset.toFloat())
            }
            15 -> {
                // Moves pageLayout up by hight pixels, then reruns doAction with false.
                layout.pageLayout!!.setTranslationY(-layout.hight.toFloat())
                layout.doAction(false)
            }
        }
    }
}
