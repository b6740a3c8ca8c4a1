package com.torvinex.yxz.userdefineview;

import com.torvinex.yxz.model.KDGoodsModel;

/**
 * EventBus message of a cart change made on a goods screen: whether a piece was added or taken
 * off, for a goods item with specifications (isFormat) or without, the new count of that item and
 * the new cart totals (money, packing fee, number of pieces). model is a newly chosen
 * specification item, or null.
 */
public class MyEvent {

    private boolean isAdd;
    private boolean isFormat;
    private KDGoodsModel model;
    private String goods_id;
    private String currentName;
    /**
     * sumsMoney, dabao and sumsOrder are the cart totals after the change, not the amount of the
     * change.
     */
    private double sumsMoney;
    private double dabao;
    private int sumsOrder;
    /**
     * The new count of this one goods item, not of the whole cart.
     */
    private int count;

    /**
     * Values are kept as given, and none is checked: model and the strings may be null.
     */
    public MyEvent(boolean isAdd, boolean isFormat, KDGoodsModel model, String goods_id, String currentName,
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

    public boolean isAdd() {
        return isAdd;
    }

    public boolean isFormat() {
        return isFormat;
    }

    public KDGoodsModel getModel() {
        return model;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getCurrentName() {
        return currentName;
    }

    public double getSumsMoney() {
        return sumsMoney;
    }

    public double getDabao() {
        return dabao;
    }

    public int getSumsOrder() {
        return sumsOrder;
    }

    public int getCount() {
        return count;
    }
}
