package com.torvinex.yxz.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The store data under "result" of the shop page's store tab (new_KD2): what KD_SJ_Fragment shows and its taps use.
 */
public class SJResultModel {
    private String name;
    private String phone;
    private String adress;
    private double lat;
    private double lng;
    private ArrayList<String> images;
    private ArrayList<String> auth_files;
    private List<CouponModel> coupon_list;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAdress() {
        return adress;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public ArrayList<String> getAuth_files() {
        return auth_files;
    }

    public List<CouponModel> getCoupon_list() {
        return coupon_list;
    }
}
