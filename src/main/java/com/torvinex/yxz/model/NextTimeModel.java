package com.torvinex.yxz.model;

/**
 * @描述:店铺下次营业时间(next_time)
 */
public class NextTimeModel {
    private int type;
    private String date;
    private String time;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
