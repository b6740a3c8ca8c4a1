/*
 * Describes one shop order row as parsed. Most fields are read-only, but paid and status have
 * setters, so a screen can update a row's state in place without parsing it again. Serializable
 * lets the row be passed along whole.
 */
package com.torvinex.yxz.model;

import java.io.Serializable;

/**
 * One shop order in the order lists. paid and status are the server's codes (status 2 = to review, 7 = to pay again).
 */
public class KDDDModel implements Serializable {
    private String order_id;
    /**
     * order_id and real_orderid are separate values; this class does not relate them.
     */
    private String real_orderid;
    private String name;
    private String image;
    /**
     * num and price are text, not numbers, so arithmetic needs parsing first.
     */
    private String num;
    private String price;
    private String create_time;
    private int paid;
    private int status;
    /**
     * Each coupon kind has a flag and an id held in separate fields. Nothing here keeps them
     * consistent, so an id may be present while its flag is false.
     */
    private boolean use_mer_coupon;
    private boolean use_sys_coupon;
    private String system_coupon_id;
    private String merchant_coupon_id;

    public String getOrder_id() {
        return order_id;
    }

    public String getReal_orderid() {
        return real_orderid;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getNum() {
        return num;
    }

    public String getPrice() {
        return price;
    }

    public String getCreate_time() {
        return create_time;
    }

    public int getPaid() {
        return paid;
    }

    public void setPaid(int paid) {
        this.paid = paid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isUse_mer_coupon() {
        return use_mer_coupon;
    }

    public boolean isUse_sys_coupon() {
        return use_sys_coupon;
    }

    public String getSystem_coupon_id() {
        return system_coupon_id;
    }

    public String getMerchant_coupon_id() {
        return merchant_coupon_id;
    }
}
