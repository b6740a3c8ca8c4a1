/*
 * Holds the numeric charge settings for the buy-for-me service. Each private field has a plain
 * getter and setter that store or return the value unchanged, with no validation, conversion or
 * derived values. The charge method code picks which other settings apply. Callers do any pricing
 * arithmetic themselves from these values.
 */
package com.torvinex.yxz.model;

/**
 * 帮我买配置模型
 */
public class HelpBuyConfigModel {
	/**
	 * 不跨公里收费方式 0:按重量收费，1:按天数收费
	 */
	private int count_freight_charge_method;
	/**
	 * 单个商品基础购买公里数
	 */
	private double service_basic_km;
	/**
	 * 基础购买公里数 收费
	 */
	private double service_basic_km_time;
	/**
	 * 不跨区购买 重量 基础千克数
	 */
	private double service_basic_weight;
	/**
	 * 不跨区购买 基础公里数下 千克价格
	 */
	private double service_basic_weight_price;
	/**
	 * 不跨区购买基础重量数
	 */
	private double service_bounds_weight;
	/**
	 * 不跨区购买 按天数计算 基础天数
	 */
	private double service_days_number;

	/**
	 * Returns the raw code, 0 for weight-based and 1 for day-based charging; callers branch on it
	 * to decide whether the weight or the day settings apply.
	 */
	public int getCount_freight_charge_method() {
		return count_freight_charge_method;
	}

	/**
	 * Stores any int unchanged, so nothing here limits it to 0 or 1 and readers must decide how to
	 * treat other values.
	 */
	public void setCount_freight_charge_method(int count_freight_charge_method) {
		this.count_freight_charge_method = count_freight_charge_method;
	}

	/**
	 * A double, so a fractional distance such as 2.5 is kept exactly as given and is not rounded.
	 */
	public double getService_basic_km() {
		return service_basic_km;
	}

	public void setService_basic_km(double service_basic_km) {
		this.service_basic_km = service_basic_km;
	}

	public double getService_basic_km_time() {
		return service_basic_km_time;
	}

	public void setService_basic_km_time(double service_basic_km_time) {
		this.service_basic_km_time = service_basic_km_time;
	}

	/**
	 * Read together with the weight price below; a caller working out a weight charge needs both
	 * values.
	 */
	public double getService_basic_weight() {
		return service_basic_weight;
	}

	public void setService_basic_weight(double service_basic_weight) {
		this.service_basic_weight = service_basic_weight;
	}

	public double getService_basic_weight_price() {
		return service_basic_weight_price;
	}

	public void setService_basic_weight_price(double service_basic_weight_price) {
		this.service_basic_weight_price = service_basic_weight_price;
	}

	public double getService_bounds_weight() {
		return service_bounds_weight;
	}

	public void setService_bounds_weight(double service_bounds_weight) {
		this.service_bounds_weight = service_bounds_weight;
	}

	/**
	 * Kept as a double, so a value such as 1.5 days is kept as given rather than truncated to a
	 * whole day.
	 */
	public double getService_days_number() {
		return service_days_number;
	}

	public void setService_days_number(double service_days_number) {
		this.service_days_number = service_days_number;
	}

}
