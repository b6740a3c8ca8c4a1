package com.torvinex.yxz.model;

/**
 * A group-buying offer as listed on the home page and in search.
 */
public class FirstPageMerchantsModel {
    public String group_id;
    public String group_name;
    public String name;
    public String merchant_name;
    public String intro;
    public String list_pic;
    public String url;
    /**
     * price is text and price_Double a separate number. Nothing here keeps the two equal.
     */
    public String price;
    public double price_Double;
    public double old_price;
    public String wx_cheap;
    public String sale_count;
    public String sale_txt;
    public String range;
    public int pin_num;
    /**
     * Sent with each item rather than once per list.
     */
    public int totalPage;
}
