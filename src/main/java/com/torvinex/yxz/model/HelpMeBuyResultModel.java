/*
 * Groups everything one buy-for-me screen needs from a single result: the charge config, the
 * current and saved addresses, a delivery count, the bookable days and time slots, the booking
 * config and the weight options. All fields are private with plain accessors, and each getter
 * returns the stored reference itself, so changes to a returned list show up in this object.
 * Reference fields stay null and deliver_count stays 0 until their setters are called.
 */
package com.torvinex.yxz.model;

import java.util.List;

/**
 * 帮我买结果 模型
 */
public class HelpMeBuyResultModel {
	/**
	 * 配置
	 */
	private HelpBuyConfigModel config;
	/**
	 * 当前地址
	 */
	private AddressModelNew addressInfo;
	/**
	 * 收货地址列表
	 */
	private List<AddressModelNew> adress_list;
	/**
	 * 配送数量
	 */
	private int deliver_count;

	/**
	 * 预约日期列表
	 */
	private List<String> daysList;
	/**
	 * 预约时间列表
	 */
	private List<List<TimeModel>> timeList;

	/**
	 * 预约配置
	 */
	private ConfigTimeModel config_time;
	/**
	 * 重量信息
	 */
	private List<ThingsModel> service_weight_info;

	public List<ThingsModel> getService_weight_info() {
		return service_weight_info;
	}

	public void setService_weight_info(List<ThingsModel> service_weight_info) {
		this.service_weight_info = service_weight_info;
	}

	public ConfigTimeModel getConfig_time() {
		return config_time;
	}

	public void setConfig_time(ConfigTimeModel config_time) {
		this.config_time = config_time;
	}

	public HelpBuyConfigModel getConfig() {
		return config;
	}

	public void setConfig(HelpBuyConfigModel config) {
		this.config = config;
	}

	public AddressModelNew getAddressInfo() {
		return addressInfo;
	}

	public void setAddressInfo(AddressModelNew addressInfo) {
		this.addressInfo = addressInfo;
	}

	/**
	 * The adress_list name is used as it stands, so lookups by that spelling must match it.
	 */
	public List<AddressModelNew> getAdress_list() {
		return adress_list;
	}

	public void setAdress_list(List<AddressModelNew> adress_list) {
		this.adress_list = adress_list;
	}

	/**
	 * Defaults to 0 when never set, which is the same value as an explicit zero count.
	 */
	public int getDeliver_count() {
		return deliver_count;
	}

	public void setDeliver_count(int deliver_count) {
		this.deliver_count = deliver_count;
	}

	public List<String> getDaysList() {
		return daysList;
	}

	public void setDaysList(List<String> daysList) {
		this.daysList = daysList;
	}

	/**
	 * Nested list, each inner element a List of TimeModel; nothing here ties its size to daysList,
	 * so code indexing both by one position must check both sizes.
	 */
	public List<List<TimeModel>> getTimeList() {
		return timeList;
	}

	public void setTimeList(List<List<TimeModel>> timeList) {
		this.timeList = timeList;
	}

}
