/*
 * Holds one coupon's description, two ids, an order amount and a discount, all as Strings with
 * plain accessors.
 */
package com.torvinex.yxz.model;

/**
 * 优惠券
 */

public class MerCouponModel {

    private String coupon_des;
    private String had_id;
    private String coupon_id;
    /**
     * order_money and discount are Strings; to compare them, parse both first, e.g. "50" and "5"
     * give 50.0 and 5.0, while a null or non-numeric value makes Double.parseDouble throw.
     */
    private String order_money;
    private String discount;

    public String getCoupon_des() {
        return coupon_des;
    }

    public void setCoupon_des(String coupon_des) {
        this.coupon_des = coupon_des;
    }

    public String getHad_id() {
        return had_id;
    }

    public void setHad_id(String had_id) {
        this.had_id = had_id;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }

    public String getOrder_money() {
        return order_money;
    }

    public void setOrder_money(String order_money) {
        this.order_money = order_money;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
