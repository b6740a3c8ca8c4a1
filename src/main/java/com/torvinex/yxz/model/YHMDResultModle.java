/*
 * Holds a store name, an int discount_type, four double amounts and two notice strings, each
 * behind a plain getter and setter with no checks. It extends no base model, so it carries only
 * these fields.
 */
package com.torvinex.yxz.model;

public class YHMDResultModle {

	private String store_name;
	/**
	 * discount_type is a bare int, and the class defines no constants for its values.
	 */
	private int discount_type;
	/**
	 * Unset doubles stay at 0.0, so a zero read from any of them cannot be told apart from a
	 * missing value.
	 */
	private double condition_price;
	private double minus_price;
	private double discount_percent;
	private double score_precent;
	private String pay_notice;
	private String score_notice;

	public String getStore_name() {
		return store_name;
	}

	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}

	public int getDiscount_type() {
		return discount_type;
	}

	public void setDiscount_type(int discount_type) {
		this.discount_type = discount_type;
	}

	public double getCondition_price() {
		return condition_price;
	}

	public void setCondition_price(double condition_price) {
		this.condition_price = condition_price;
	}

	public double getMinus_price() {
		return minus_price;
	}

	public void setMinus_price(double minus_price) {
		this.minus_price = minus_price;
	}

	public double getDiscount_percent() {
		return discount_percent;
	}

	public void setDiscount_percent(double discount_percent) {
		this.discount_percent = discount_percent;
	}

	public double getScore_precent() {
		return score_precent;
	}

	public void setScore_precent(double score_precent) {
		this.score_precent = score_precent;
	}

	public String getPay_notice() {
		return pay_notice;
	}

	public void setPay_notice(String pay_notice) {
		this.pay_notice = pay_notice;
	}

	public String getScore_notice() {
		return score_notice;
	}

	public void setScore_notice(String score_notice) {
		this.score_notice = score_notice;
	}

}
