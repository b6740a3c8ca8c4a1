/*
 * Keeps one coupon's name, discount, order_money and days as text. Unlike most models here it has
 * setters, so code can build or edit one, and a caller must parse the values before doing any
 * arithmetic on them.
 */
package com.torvinex.yxz.model;

/**
 * One coupon of the home page coupon popup (getDiscountCard).
 */
public class NewCouponModel {

    private String name;
    private String discount;
    private String order_money;
    private String days;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }
}
