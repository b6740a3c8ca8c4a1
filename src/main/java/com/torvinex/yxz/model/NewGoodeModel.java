/*
 * Public fields for one active item with an info_arr list of CouponModel; price_up is an int,
 * while active_price and old_price are doubles defaulting to 0.0.
 */
package com.torvinex.yxz.model;

import java.util.List;

public class NewGoodeModel {

    public String store_id;
    public String business_label;
    public String other_id;
    public String active_type;
    public List<CouponModel> info_arr;
    public String active_label;
    public String active_desc;
    public String active_name;
    public String active_link;
    public String active_img;
    public String range;
    public int price_up;
    public double active_price;
    public double old_price;

}
