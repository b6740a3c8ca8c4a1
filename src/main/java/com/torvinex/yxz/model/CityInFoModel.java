package com.torvinex.yxz.model;

/**
 * The city and position the shop home page (new_KD_new) is answered for.
 */
public class CityInFoModel {
    private String city_id;
    private String city_name;
    private String address_name;
    /**
     * lat and lng read 0 when absent.
     */
    private double lat;
    private double lng;

    public String getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getAddress_name() {
        return address_name;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }
}
