/*
 * Holds one time entry as two strings, an int time_select and a double delivery_fee, with
 * accessors and no logic tying them together.
 */
package com.torvinex.yxz.model;

public class SendTimeModel {

    /**
     * show_hour_minute
     * hour_minute : 8:00
     * time_select : 2
     * delivery_fee : 5
     */

    private String show_hour_minute;
    private String hour_minute;
    /**
     * int, so an unset value reads 0, distinct from any real selection value such as 2.
     */
    private int time_select;
    /**
     * double, so a fee of 5 is held as 5.0, and an unset fee reads 0.0, the same as a free slot.
     */
    private double delivery_fee;

    public String getShow_hour_minute() {
        return show_hour_minute;
    }

    public void setShow_hour_minute(String show_hour_minute) {
        this.show_hour_minute = show_hour_minute;
    }

    public String getHour_minute() {
        return hour_minute;
    }

    public void setHour_minute(String hour_minute) {
        this.hour_minute = hour_minute;
    }

    public int getTime_select() {
        return time_select;
    }

    public void setTime_select(int time_select) {
        this.time_select = time_select;
    }

    public double getDelivery_fee() {
        return delivery_fee;
    }

    public void setDelivery_fee(double delivery_fee) {
        this.delivery_fee = delivery_fee;
    }
}
