/*
 * Public-field record for another group entry; unlike NewGroupModel it keeps sale_count as text
 * and adds pin_num.
 */
package com.torvinex.yxz.model;

public class NewGroupOtherModel {
    public double double_wx_cheap;
    public String group_id;
    public String group_name;
    public String list_pic;
    public String name;
    public String price;
    public String sale_count;

    public int pin_num;
    public String sale_txt;

    public String wx_cheap;

    public String trade_type;
}
