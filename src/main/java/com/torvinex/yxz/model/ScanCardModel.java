/*
 * Holds a member card's data as read-only text with getters only, Serializable with no
 * serialVersionUID. card_id and physical_id are two separate identifiers.
 */
package com.torvinex.yxz.model;

import java.io.Serializable;

/**
 * The member card the user holds at a scan-to-buy store.
 */
public class ScanCardModel implements Serializable {
    private String card_id;
    private String physical_id;
    private String name;
    private String sex;
    private String phone;
    /**
     * discount, card_score and card_money are Strings, null when absent, so they must be parsed
     * before any calculation and checked before display.
     */
    private String discount;
    private String card_score;
    private String card_money;

    public String getCard_id() {
        return card_id;
    }

    public String getPhysical_id() {
        return physical_id;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getPhone() {
        return phone;
    }

    public String getDiscount() {
        return discount;
    }

    public String getCard_score() {
        return card_score;
    }

    public String getCard_money() {
        return card_money;
    }
}
