package com.torvinex.yxz.model;

/**
 * Field meanings are listed in the comment block below.
 */
public class HongBaoModel extends BaseModel {

//	card_id	卡券ID
//	pic	卡券图片
//	title	卡券名称
//	price	卡券价值
//	create_time	获得时间
//	out_time	过期时间

	public String card_id;
	public String pic;
	public String title;
	/**
	 * Price is a double, so amounts such as 9.9 may carry binary rounding when summed.
	 */
	public double price;
	public String create_time;
	public String out_time;
}
