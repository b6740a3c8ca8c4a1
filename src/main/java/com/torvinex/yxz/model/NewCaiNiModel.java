/*
 * Holds one recommendation entry as data only. Its fields are private and it has getters but no
 * setters or constructor, so values can only arrive by reflective filling, as a JSON mapper or
 * Java deserialization does, and a key that is absent stays null. Being Serializable without a
 * serialVersionUID, its stream id is computed from the class shape, so adding or renaming a field
 * stops earlier streams from being read back.
 */
package com.torvinex.yxz.model;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of the home page's "guess you like" list; re_type tells what it links to (group, pin_group, hotel, meal, shop, store, mall).
 */
public class NewCaiNiModel implements Serializable {

    private String id;
    private String store_id;
    private String re_id;
    private String re_type;
    private String url;
    private String pic;
    /**
     * is_brand and price_up are ints, so a missing key reads as 0 rather than null, unlike the
     * String fields.
     */
    private int is_brand;
    private String store_name;
    private String range;
    private String star;
    private String price;
    private String old_price;
    private String sale_person;
    private String address;
    private String sale_count;
    private int price_up;
    private String deliver_time;
    private String price_1;
    private String price_2;
    private String tip;
    private String business_label;
    /**
     * Serializing an instance also writes this list, so it succeeds only if the list and each
     * CouponModel in it are serializable; it is null when the key is absent.
     */
    private List<CouponModel> info_arr;

    public String getId() {
        return id;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getRe_id() {
        return re_id;
    }

    public String getRe_type() {
        return re_type;
    }

    public String getUrl() {
        return url;
    }

    public String getPic() {
        return pic;
    }

    public int getIs_brand() {
        return is_brand;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getRange() {
        return range;
    }

    public String getStar() {
        return star;
    }

    public String getPrice() {
        return price;
    }

    public String getOld_price() {
        return old_price;
    }

    public String getSale_person() {
        return sale_person;
    }

    public String getAddress() {
        return address;
    }

    public String getSale_count() {
        return sale_count;
    }

    public int getPrice_up() {
        return price_up;
    }

    public String getDeliver_time() {
        return deliver_time;
    }

    public String getPrice_1() {
        return price_1;
    }

    public String getPrice_2() {
        return price_2;
    }

    public String getTip() {
        return tip;
    }

    public String getBusiness_label() {
        return business_label;
    }

    public List<CouponModel> getInfo_arr() {
        return info_arr;
    }
}
