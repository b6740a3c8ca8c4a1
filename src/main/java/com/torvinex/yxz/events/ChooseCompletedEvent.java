/*
 * Holds the result of a finished selection: an order string and a list of KDGoodsModel items, both
 * given to the constructor and replaceable through setters. The list reference is stored exactly
 * as passed, without copying.
 */
package com.torvinex.yxz.events;

import com.torvinex.yxz.model.KDGoodsModel;

import java.util.List;

/**
 * 选择列表选择结束后
 */

public class ChooseCompletedEvent {
    private String orderString;
    private List<KDGoodsModel> mList;

    public ChooseCompletedEvent(String orderString, List<KDGoodsModel> mList) {
        this.orderString = orderString;
        this.mList = mList;
    }

    public List<KDGoodsModel> getmList() {
        return mList;
    }

    public void setmList(List<KDGoodsModel> mList) {
        this.mList = mList;
    }

    public String getOrderString() {
        return orderString;
    }

    public void setOrderString(String orderString) {
        this.orderString = orderString;
    }
}
