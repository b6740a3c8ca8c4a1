/*
 * Holds a delivery address as read-only data with getters only. It is Serializable without a
 * serialVersionUID, so field changes alter the stream id.
 */
package com.torvinex.yxz.model;

import java.io.Serializable;

/**
 * The user's default delivery address as the submit page gets it; is_deliver tells whether the shop delivers there.
 */
public class SubmitUserAddressModel implements Serializable {
    private String adress_id;
    /**
     * A primitive boolean defaults to false, so a response without is_deliver reads as no
     * delivery; the getter is named isIs_deliver after the field.
     */
    private boolean is_deliver;
    private String province_txt;
    private String city_txt;
    private String area_txt;
    private String adress;
    private String detail;
    /**
     * show_address sits beside the separate province, city, area, address and detail texts; each
     * is null when absent, so nothing here builds one from the others.
     */
    private String show_address;
    private String name;
    private String phone;

    public String getAdress_id() {
        return adress_id;
    }

    public boolean isIs_deliver() {
        return is_deliver;
    }

    public String getProvince_txt() {
        return province_txt;
    }

    public String getCity_txt() {
        return city_txt;
    }

    public String getArea_txt() {
        return area_txt;
    }

    public String getAdress() {
        return adress;
    }

    public String getDetail() {
        return detail;
    }

    public String getShow_address() {
        return show_address;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
