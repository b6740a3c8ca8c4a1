package com.torvinex.yxz.userdefineview;

import com.torvinex.yxz.model.KDGoodsModel;

/**
 * EventBus message of a cart change made on the old goods detail page, with the same content as
 * MyEvent: added or taken off, with or without specifications, the goods id and chosen
 * specification, the new cart totals and the new count of the item.
 */
public class MyMyEvent {

    private boolean isAdd;
    private boolean isFormat;
    private KDGoodsModel model;
    private String goods_id;
    private String currentName;
    private double sumsMoney;
    private double dabao;
    private int sumsOrder;
    private int count;

    /**
     * Values are kept as given, and nothing is checked. sumsMoney, dabao and sumsOrder are the
     * cart totals after the change, count is the item's new count, and model may be null.
     */
    public MyMyEvent(boolean isAdd, boolean isFormat, KDGoodsModel model, String goods_id, String currentName,
                     double sumsMoney, double dabao, int sumsOrder, int count) {
        this.isAdd = isAdd;
        this.isFormat = isFormat;
        this.model = model;
        this.goods_id = goods_id;
        this.currentName = currentName;
        this.sumsMoney = sumsMoney;
        this.dabao = dabao;
        this.sumsOrder = sumsOrder;
        this.count = count;
    }
}
