/*
 * Holds one coupon or ticket the user can pick, with String id, threshold, discount and end date
 * plus a selection flag.
 */
package com.torvinex.yxz.model;

/**
 * @描述:卡券model
 */
public class TicketModel {
    private String coupon_id;
    private String order_money;
    private String discount;
    /**
     * Kept as text and never parsed here, so no expiry check happens in this class.
     */
    private String end_time;//有效结束日期
    /**
     * Reads false until set; nothing here clears other tickets when one becomes active.
     */
    private boolean active;//是否选中

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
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

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
