/*
 * Holds one hotel entry from a list response. Most values are kept as Strings, including ones that
 * look numeric, such as price and score_mean, to match the quoted values in the sample. Only
 * is_refund, is_hotel and discount are numbers. Each private field has a plain getter and setter
 * with no parsing or checks, so callers must convert the text values themselves before doing any
 * arithmetic or comparison.
 */
package com.torvinex.yxz.model;

public class HotelItemModel {
//    mer_id": "616",
//    "store_id": "158",
//    "hotel_cat_id": "25",
//    "s_name": "尧都区",
//    "juli_txt": "1.28km",
//    "group_id": "237",
//    "score_mean": "5.0",
//    "reply_count": "148",
//    "price": "29.00",
//    "is_refund": 0,
//    "discount": 7.1
    private String mer_id;
    private String store_id;
    private String hotel_cat_id;
    private String url;
    private String list_pic;
    private String group_name;
    private String s_name;
    /**
     * Kept as preformatted text such as "1.28km", so sorting by distance needs the number taken
     * out of the string first.
     */
    private String juli_txt;
    private String group_id;
    /**
     * A String like "5.0"; comparing two scores as text gives the wrong order in some cases, for
     * example "10.0" sorts before "9.0".
     */
    private String score_mean;
    /**
     * Text like "148"; it needs parsing before counts are added, and a blank value would make
     * Integer.parseInt throw.
     */
    private String reply_count;
    /**
     * Text like "29.00"; use a decimal parse before doing any arithmetic, because string
     * concatenation would give "29.0029.00" instead of a sum.
     */
    private String price;
    private String circle_name;
    /**
     * Int flag, 0 in the sample; it defaults to 0 when never set, so an unset value reads the same
     * as 0.
     */
    private int is_refund;
    /**
     * A double, as the sample above shows a fractional discount such as 7.1.
     */
    private double discount;
    /**
     * Int flag that defaults to 0 when never set; its meaning comes from callers, since nothing
     * here checks the values.
     */
    private int is_hotel;

    public int getIs_hotel() {
        return is_hotel;
    }

    public void setIs_hotel(int is_hotel) {
        this.is_hotel = is_hotel;
    }

    public String getMer_id() {
        return mer_id;
    }

    public void setMer_id(String mer_id) {
        this.mer_id = mer_id;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getHotel_cat_id() {
        return hotel_cat_id;
    }

    public void setHotel_cat_id(String hotel_cat_id) {
        this.hotel_cat_id = hotel_cat_id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getList_pic() {
        return list_pic;
    }

    public void setList_pic(String list_pic) {
        this.list_pic = list_pic;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getS_name() {
        return s_name;
    }

    public void setS_name(String s_name) {
        this.s_name = s_name;
    }

    public String getJuli_txt() {
        return juli_txt;
    }

    public void setJuli_txt(String juli_txt) {
        this.juli_txt = juli_txt;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getScore_mean() {
        return score_mean;
    }

    public void setScore_mean(String score_mean) {
        this.score_mean = score_mean;
    }

    public String getReply_count() {
        return reply_count;
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCircle_name() {
        return circle_name;
    }

    public void setCircle_name(String circle_name) {
        this.circle_name = circle_name;
    }

    public int getIs_refund() {
        return is_refund;
    }

    public void setIs_refund(int is_refund) {
        this.is_refund = is_refund;
    }

    public double getDiscount() {
        return discount;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }
}
