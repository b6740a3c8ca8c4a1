package com.torvinex.yxz.model;

/**
 * The weather now: its text, temperature and icon URL.
 */
public class WeatherModel {
    private String cond_txt;
    /**
     * tmp stays text as received; it is not a number here.
     */
    private String tmp;
    private String icon;

    public String getCond_txt() {
        return cond_txt;
    }

    public String getTmp() {
        return tmp;
    }

    public String getIcon() {
        return icon;
    }
}
