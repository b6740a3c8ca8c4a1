/*
 * Holds one time slot entry: a weekday label, a time label and whether it is the chosen one.
 */
package com.torvinex.yxz.model;

/**
 * @描述:这段时间无订单
 */
public class TimeArrModel {
    private String week_show;//周几
    private String time_show;//2半时间
    /**
     * A primitive, so an entry that was never set reads as not chosen.
     */
    private boolean current;//是否选中

    public String getWeek_show() {
        return week_show;
    }

    public void setWeek_show(String week_show) {
        this.week_show = week_show;
    }

    public String getTime_show() {
        return time_show;
    }

    public void setTime_show(String time_show) {
        this.time_show = time_show;
    }

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }
}
