/*
 * Holds five private strings: a picture reference, a coupon count, a score count, a url and a
 * text. Each sits behind a getter and setter with no checks.
 */
package com.torvinex.yxz.model;

public class OpenDoorResultModel {

    private String android_pic;


    /**
     * Counts are kept as text, so a caller needs Integer.parseInt or similar before doing
     * arithmetic, and must handle null or non-numeric values.
     */
    private String coupon_num;
    private String score_count;
    private String url;

    private String open_lottery_txt;

    public String getOpen_lottery_txt() {
        return open_lottery_txt;
    }

    public void setOpen_lottery_txt(String open_lottery_txt) {
        this.open_lottery_txt = open_lottery_txt;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getScore_count() {
        return score_count;
    }

    public void setScore_count(String score_count) {
        this.score_count = score_count;
    }

    public String getCoupon_num() {
        return coupon_num;
    }

    public void setCoupon_num(String coupon_num) {
        this.coupon_num = coupon_num;
    }

    public String getAndroid_pic() {
        return android_pic;
    }

    public void setAndroid_pic(String android_pic) {
        this.android_pic = android_pic;
    }
}
