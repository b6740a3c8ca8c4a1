/*
 * Holds one system coupon as String fields for its id, threshold money, discount, claim marker and
 * description, plus an int usage flag, each with a plain getter and setter.
 */
package com.torvinex.yxz.model;

/**
 * @描述:系统优惠券model
 */
public class SystemCouponModel {
    private String coupon_id;
    /**
     * A String, so it must be parsed before comparing against an order total.
     */
    private String order_money;//满足的金额
    private String discount;//折扣
    private String had_id;//是否领到
    private String coupon_des;//描述

    public int getIs_discount() {
        return is_discount;
    }

    public void setIs_discount(int is_discount) {
        this.is_discount = is_discount;
    }

    /**
     * Declared after its accessors, which Java allows; as an int it reads 0 until set.
     */
    private int is_discount;//是否能使用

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
