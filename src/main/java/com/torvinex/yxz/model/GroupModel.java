package com.torvinex.yxz.model;

/**
 * One group-buy deal shown under a restaurant (group_list of new_meal). old_price is display text; pin_num above 0 marks a pin-tuan deal; wx_cheap "0" means no app discount.
 */
public class GroupModel {

    /**
     * Kept as a string, as are price and old_price, so the values are shown exactly as received.
     */
    private String group_id;
    private String name;
    /**
     * Parse price before doing any arithmetic on it.
     */
    private String price;
    private String old_price;
    private String wx_cheap;
    /**
     * Reads 0, a plain deal, when the key is absent.
     */
    private int pin_num;
    private String sale_txt;
    private String list_pic;

    public String getGroup_id() {
        return group_id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getOld_price() {
        return old_price;
    }

    public String getWx_cheap() {
        return wx_cheap;
    }

    public int getPin_num() {
        return pin_num;
    }

    public String getSale_txt() {
        return sale_txt;
    }

    public String getList_pic() {
        return list_pic;
    }
}
