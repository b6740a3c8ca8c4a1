/*
 * Holds one goods card's text fields with getters only, so a key that is absent stays null. Price,
 * score and sell count are Strings, shown as sent, and need parsing before any sum or sort.
 */
package com.torvinex.yxz.model;

/**
 * One goods item of a home page mall category (GOODSTAG).
 */
public class NewGoodModel {

    private String name;
    private String image;
    private String score_mean;
    private String price;
    private String sell_count;
    private String unit;
    private String url;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getScore_mean() {
        return score_mean;
    }

    public String getPrice() {
        return price;
    }

    public String getSell_count() {
        return sell_count;
    }

    public String getUnit() {
        return unit;
    }

    public String getUrl() {
        return url;
    }
}
