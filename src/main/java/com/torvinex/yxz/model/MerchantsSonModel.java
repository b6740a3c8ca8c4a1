/*
 * Public fields for one entry of MerchantsFatherModel.sonList, repeating the parent's group, price
 * and sale fields without a child list of its own.
 */
package com.torvinex.yxz.model;

public class MerchantsSonModel extends BaseModel {

    public String group_id;
    public String group_name;
    public String list_pic;
    public String price;
    public double old_price;
    public String wx_cheap;

    public String intro;
    public String s_name;
    public String sale_txt;
    public String url;
    public int sale_count;

    public String trade_type;
    public int pin_num;

}
