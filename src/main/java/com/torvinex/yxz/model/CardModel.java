/*
 * Holds six string fields (coupon text, time, two ids, discount and order_money), each behind a
 * plain getter and setter with no checks or conversion. Because discount and order_money are
 * strings, any comparison or arithmetic needs parsing first, and a null or non-numeric value must
 * be handled by whoever reads them.
 */
package com.torvinex.yxz.model;

public class CardModel {

    private String coupon_des;
    private String time;
    private String had_id;
    private String discount;
    private String order_money;
    private String coupon_id;

    public String getCoupon_des() {
        return coupon_des;
    }

    public void setCoupon_des(String coupon_des) {
        this.coupon_des = coupon_des;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHad_id() {
        return had_id;
    }

    public void setHad_id(String had_id) {
        this.had_id = had_id;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getOrder_money() {
        return order_money;
    }

    public void setOrder_money(String order_money) {
        this.order_money = order_money;
    }

    public String getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(String coupon_id) {
        this.coupon_id = coupon_id;
    }
}
