/*
 * Holds one entry's name, money, sum, type, content, range, picture and urls as public fields.
 */
package com.torvinex.yxz.model;

public class CAppointModel extends BaseModel {
    public String appoint_name;
    public double payment_money;//来店付
    public int appoint_sum;//可接
    public String range;
    public String list_pic;
    public String more_url;
    public String url;
    public int appoint_type;
    public String appoint_content;

}
