/*
 * Builds the shop-page spec chooser by passing every argument through to ShowGuigePopupWindowFC.
 * It adds the two it fixes itself: the app-wide list from SHTApp.getKDList() as the cart, and null
 * as the last argument.
 */
package com.torvinex.yxz.popupwindow;

import android.content.Context;

import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.OrderDetailContentModel;

/**
 * 商家页的选择规格弹窗：与商品详情的ShowGuigePopupWindowFC相同，所选商品直接加入全局购物车SHTApp.getKDList()
 */
public class ShowGuigePopupWindow extends ShowGuigePopupWindowFC {

    public ShowGuigePopupWindow(Context context, OrderDetailContentModel mDatas, double sumsMoney, double start_send_money,
                                int sumsOrder, String store_id, double packing_charge, boolean isFormat, int is_close,
                                String extra_price, String closeReason, String store_img) {
        super(context, mDatas, sumsMoney, start_send_money, sumsOrder, store_id, packing_charge, isFormat, is_close,
                extra_price, closeReason, store_img, SHTApp.getKDList(), null);
    }
}
