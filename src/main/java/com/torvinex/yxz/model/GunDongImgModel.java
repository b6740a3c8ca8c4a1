/*
 * Plain data holder with public fields for one image entry, read and written directly without
 * accessors.
 */
package com.torvinex.yxz.model;

public class GunDongImgModel {
	public String pic;
	public String name;
	public String url;
	public int d;
	public int h;
	public int all_count;
	public String pigcms_id;
	public int part_count;
	public int m;
	public int s;
	public String title;
	public String list_pic;
}
