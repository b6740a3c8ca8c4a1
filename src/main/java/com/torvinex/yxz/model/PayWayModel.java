/*
 * Public-field holder extending BaseModel, with no accessors, so fields are read and written
 * directly. Amounts mix types: order_total_money and order_price are strings, while now_money,
 * pay_money and merchant_balance are doubles. Int flags default to 0.
 */
package com.torvinex.yxz.model;

public class PayWayModel extends BaseModel {
    public String order_total_money;
    public String order_name;
    public String order_price;
    public String pic;
    public String type;
    public String name;
    public String order_txt_type;
    public int show_card;
    public double now_coupon;
    public String app_cheap;
    public double now_money;
    public String order_type;
    public double merchant_balance;
    public int show_pay_info;
    public int use_condition_counts;
    public double pay_money;
    public int score_can_use_count;
    public int notOffline;
    public int notOnline;
    public String order_num;
    public String dikouCounts;
}
