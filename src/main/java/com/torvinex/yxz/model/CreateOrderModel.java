package com.torvinex.yxz.model;

/**
 * The group-buying offer and buyer data an order is made from.
 */
public class CreateOrderModel {
    /**
     * Public fields set directly with no checks, so ranges such as once_min not above once_max are
     * not enforced here.
     */
    public String s_name;
    public String mer_id;
    public double price;
    public double wx_cheap;
    public double pd_price;
    public int once_min;
    public int once_max;
    public int tuan_type;
    public int pick_in_store;
    public int level;
    public int open_express;
    public String phone;
}
