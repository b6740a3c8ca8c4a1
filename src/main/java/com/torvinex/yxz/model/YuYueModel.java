/*
 * Public fields on a BaseModel subclass, where appoint_price and payment_money are strings while
 * the counts and totalPage are ints.
 */
package com.torvinex.yxz.model;

public class YuYueModel extends BaseModel {

	public String appoint_name;
	public String appoint_content;
	public int appoint_sum;
	public int appoint_type;
	public String appoint_price;
	public String payment_money;

	public String url;
	public String range;
	public String list_pic;
	public int totalPage;
}
