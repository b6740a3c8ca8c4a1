package com.torvinex.yxz.model;

/**
 * One errand time slot of a day (timeList of helpmebuy): its date, week label and time, with the prices that apply in it.
 */
public class TimeModel {

    /**
     * date has no setter, so it keeps the filled value while week, time and the prices can be
     * overwritten.
     */
    private String date;
    private String week;
    private String time;
    /**
     * Unfilled prices read 0.0; being doubles, fees added from them may show rounding.
     */
    private double delivery_fee;
    private double basic_distance;
    private double per_km_price;

    public String getDate() {
        return date;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getDelivery_fee() {
        return delivery_fee;
    }

    public void setDelivery_fee(double delivery_fee) {
        this.delivery_fee = delivery_fee;
    }

    public double getBasic_distance() {
        return basic_distance;
    }

    public void setBasic_distance(double basic_distance) {
        this.basic_distance = basic_distance;
    }

    public double getPer_km_price() {
        return per_km_price;
    }

    public void setPer_km_price(double per_km_price) {
        this.per_km_price = per_km_price;
    }
}
