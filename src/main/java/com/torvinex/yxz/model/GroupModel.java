package com.torvinex.yxz.model;

/**
 * One group-buy deal shown under a restaurant (group_list of new_meal). old_price is display text; pin_num above 0 marks a pin-tuan deal; wx_cheap "0" means no app discount.
 */
public class GroupModel {

    private String group_id;
    private String name;
    private String price;
    private String old_price;
    private String wx_cheap;
    private int pin_num;
    private String sale_txt;
    private String list_pic;

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOld_price() {
        return old_price;
    }

    public void setOld_price(String old_price) {
        this.old_price = old_price;
    }

    public String getWx_cheap() {
        return wx_cheap;
    }

    public void setWx_cheap(String wx_cheap) {
        this.wx_cheap = wx_cheap;
    }

    public int getPin_num() {
        return pin_num;
    }

    public void setPin_num(int pin_num) {
        this.pin_num = pin_num;
    }

    public String getSale_txt() {
        return sale_txt;
    }

    public void setSale_txt(String sale_txt) {
        this.sale_txt = sale_txt;
    }

    public String getList_pic() {
        return list_pic;
    }

    public void setList_pic(String list_pic) {
        this.list_pic = list_pic;
    }
}
