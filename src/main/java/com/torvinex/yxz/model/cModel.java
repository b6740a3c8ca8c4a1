/*
 * Describes one category in a tree: son_list holds child cModel objects of the same type, fid
 * holds a parent id and level holds a depth. Alongside the id and name strings it keeps four
 * boolean flags, all false on construction, and a discount double. Each accessor only reads or
 * writes its field, with no validation.
 */
package com.torvinex.yxz.model;

import java.util.ArrayList;

public class cModel {

	// 父ID
	private String fid;
	// 类别Id
	private String sort_id;
	// 子类别集合
	private ArrayList<cModel> son_list;
	// 类别名称
	private String sort_name;
	private String cat_id;
	private String desc;
	// 加入购物车动画
	private boolean isBeingAdd = false;
	// hot(true = 热销; false = 不是热销)
	private boolean isHot = false;
	// youhui(true = 优惠; false = 不是优惠)
	private boolean isYouHui = false;
	// discount
	private double sort_discount;
	// 是否被选择
	private boolean isSelected = false;

	// 级别
	private int level;

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean isYouHui() {
		return isYouHui;
	}

	public void setYouHui(boolean isYouHui) {
		this.isYouHui = isYouHui;
	}

	public boolean isHot() {
		return isHot;
	}

	public void setHot(boolean isHot) {
		this.isHot = isHot;
	}

	public double getSort_discount() {
		return sort_discount;
	}

	public void setSort_discount(double sort_discount) {
		this.sort_discount = sort_discount;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public boolean isBeingAdd() {
		return isBeingAdd;
	}

	public void setBeingAdd(boolean isBeingAdd) {
		this.isBeingAdd = isBeingAdd;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public int getLevel() {
		return level;
	}

	/**
	 * level is not derived from son_list nesting, so whoever builds the tree must set it.
	 */
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Returns the stored list itself, so a caller that adds or removes children changes this node
	 * directly.
	 */
	public ArrayList<cModel> getSon_list() {
		return son_list;
	}

	/**
	 * Keeps the given reference as is; passing null leaves the node with no child list.
	 */
	public void setSon_list(ArrayList<cModel> son_list) {
		this.son_list = son_list;
	}

	public String getSort_id() {
		return sort_id;
	}

	public void setSort_id(String sort_id) {
		this.sort_id = sort_id;
	}

	public String getSort_name() {
		return sort_name;
	}

	public void setSort_name(String sort_name) {
		this.sort_name = sort_name;
	}

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

}
