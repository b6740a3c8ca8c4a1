/*
 * Holds one deal listing with private fields and plain accessors. Its numbers come in mixed forms:
 * price, wx_cheap and is_start are Strings, old_price is a double, and pin_num and is_hotel are
 * ints.
 */
package com.torvinex.yxz.model;

public class MealGroupModel {

    private String url;
    /**
     * price is a String, but old_price below is a double; for example price "12.5" must go through
     * Double.parseDouble before it is subtracted from old_price 20.0, giving 7.5.
     */
    private String price;
    private String wx_cheap;

    private double old_price;

    /**
     * is_start is a String, unlike the int flag is_hotel, so test it by string comparison, not as
     * a number.
     */
    private String is_start;
    private String sale_txt;
    private String begin_time;
    private String name;

    private int pin_num;

    private int is_hotel;

    private String list_pic;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIs_hotel() {
        return is_hotel;
    }

    public void setIs_hotel(int is_hotel) {
        this.is_hotel = is_hotel;
    }

    public String getList_pic() {
        return list_pic;
    }

    public void setList_pic(String list_pic) {
        this.list_pic = list_pic;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public double getOld_price() {
        return old_price;
    }

    public void setOld_price(double old_price) {
        this.old_price = old_price;
    }

    public String getWx_cheap() {
        return wx_cheap;
    }

    public void setWx_cheap(String wx_cheap) {
        this.wx_cheap = wx_cheap;
    }

    public String getIs_start() {
        return is_start;
    }

    public void setIs_start(String is_start) {
        this.is_start = is_start;
    }

    public int getPin_num() {
        return pin_num;
    }

    public void setPin_num(int pin_num) {
        this.pin_num = pin_num;
    }

    public String getSale_txt() {
        return sale_txt;
    }

    public void setSale_txt(String sale_txt) {
        this.sale_txt = sale_txt;
    }


    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

}
