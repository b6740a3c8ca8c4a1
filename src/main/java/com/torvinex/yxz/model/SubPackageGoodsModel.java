package com.torvinex.yxz.model;

import java.io.Serializable;

/**
 * One goods line of an orderer in a shared cart.
 */
public class SubPackageGoodsModel implements Serializable {
    private String productName;
    /**
     * count and productPrice read 0 when never filled; as doubles, summed prices may carry
     * rounding.
     */
    private int count;
    private double productPrice;

    public String getProductName() {
        return productName;
    }

    public int getCount() {
        return count;
    }

    public double getProductPrice() {
        return productPrice;
    }
}
