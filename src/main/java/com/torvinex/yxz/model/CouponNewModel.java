package com.torvinex.yxz.model;

import java.io.Serializable;

/**
 * One merchant coupon of a shop's coupon list (coupon_list): its id, the amount it takes off, the
 * order amount it needs, how many pieces the pack holds and the last day it is valid.
 */
public class CouponNewModel implements Serializable {
    private String coupon_id;
    /**
     * Example: discount 5 with order_money 50 means 5 off an order of at least 50.
     */
    private double discount;
    private double order_money;
    /**
     * How many pieces the pack holds. It reads 0 when absent.
     */
    private int limit;
    /**
     * Kept as text, as sent. Nothing here parses it as a date.
     */
    private String end_time;

    public String getCoupon_id() {
        return coupon_id;
    }

    public double getDiscount() {
        return discount;
    }

    public double getOrder_money() {
        return order_money;
    }

    public int getLimit() {
        return limit;
    }

    public String getEnd_time() {
        return end_time;
    }
}
