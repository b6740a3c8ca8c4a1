/*
 * Holds one entry's picture, count, mean_money, name, address, type, range and two urls.
 */
package com.torvinex.yxz.model;

public class CMealModel extends BaseModel {
    public String list_pic;
    public int sale_count;
    public double mean_money;
    public String name;
    public String adress;
    public int store_type;
    public String range;
    public String more_url;
    public String wap_url;
}
