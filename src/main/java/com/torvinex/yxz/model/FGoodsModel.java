/*
 * Holds one set-meal sub-item with getters only, so its values come from parsing. The exception is
 * counts, which is public and mutable so screens can change the picked number directly.
 */
package com.torvinex.yxz.model;

import java.io.Serializable;

/**
 * A sub-item of a set meal; counts is how many the user picked (client state).
 */
public class FGoodsModel implements Serializable {
    private String goods_id;
    private String name;
    private double price_sug;
    private String spec_value;
    private int mininum_sug;
    private int maxnum_sug;
    /**
     * There is no setter, so counts is changed by writing the field itself; getCounts reads that
     * same field.
     */
    public int counts;

    public String getGoods_id() {
        return goods_id;
    }

    public String getName() {
        return name;
    }

    public double getPrice_sug() {
        return price_sug;
    }

    public String getSpec_value() {
        return spec_value;
    }

    public int getMininum_sug() {
        return mininum_sug;
    }

    public int getMaxnum_sug() {
        return maxnum_sug;
    }

    public int getCounts() {
        return counts;
    }
}
