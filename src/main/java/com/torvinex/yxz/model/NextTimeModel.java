/*
 * Read-only next opening of a shop: type is an int code, 0 if absent, while date and time stay
 * text.
 */
package com.torvinex.yxz.model;

/**
 * @描述:店铺下次营业时间(next_time)
 */
public class NextTimeModel {
    private int type;
    private String date;
    private String time;

    public int getType() {
        return type;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }
}
