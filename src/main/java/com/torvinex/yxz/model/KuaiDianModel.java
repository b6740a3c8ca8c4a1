/*
 * Public-field store record extending BaseModel; prices, fees, radius and the have_ flags are
 * Strings, while counts, hits, state and totalpage are ints defaulting to 0.
 */
package com.torvinex.yxz.model;

public class KuaiDianModel extends BaseModel {

    public int totalpage;
    public int state;
    public String name;
    public String image;
    public int store_type;
    public int hits;
    public String url;
    public String adress;
    public String feature;
    public String range;
    public String mean_money;
    public int sale_count;
    public String basic_price;
    public String delivery_fee;
    public String delivery_radius;

    public String have_waimai;
    public String have_meal;
    public String have_group;
    public String txt_info;

}
