/*
 * Public-field holder for one hot search entry, with its link and flag values.
 */
package com.torvinex.yxz.model;

public class HotSearchModel extends BaseModel {
	public String url;
	public String name;
	public String cat_url;
	public int is_group_category;
}
