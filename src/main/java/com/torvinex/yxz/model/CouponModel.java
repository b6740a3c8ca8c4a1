package com.torvinex.yxz.model;

import java.io.Serializable;

/**
 * One discount line of a store or an order (type such as "invoice", "minus", "delivery"; its text and value).
 */
public class CouponModel implements Serializable {
    private String type;
    private String text;
    /**
     * value stays text. The one numeric amount here is minus.
     */
    private String value;
    private double minus;
    /**
     * Reads 0 when the key is absent.
     */
    private int time_select;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    public double getMinus() {
        return minus;
    }

    public int getTime_select() {
        return time_select;
    }
}
