/*
 * Holds one entry's names, price, counts, prefix title, picture and urls, with a separate wx_cheap
 * double kept alongside price.
 */
package com.torvinex.yxz.model;

public class CGroupModel extends BaseModel{
    public String name;
    public int pin_num;
    public double price;
    public String list_pic;
    public String prefix_title;
    public int sale_count;
    public String group_id;
    public String group_name;
    public double wx_cheap;
    public String more_url;
    public String url;
}
