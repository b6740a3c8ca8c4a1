package com.torvinex.yxz.model;

/**
 * One line of an order's goods (order_info.order_content).
 */
public class OrderContentModel {

    private String name;
    /**
     * A double, so totals built from it can carry rounding error.
     */
    private double price;
    private int num;

    public String getName() {
        return name;
    }

    public double getPrice() {
        return price;
    }

    public int getNum() {
        return num;
    }
}
