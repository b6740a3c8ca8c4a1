package com.torvinex.yxz.model;

/**
 * A saved delivery address as helpmebuy sends it (addressInfo, adress_list): the region names, street and detail, and its coordinates.
 */
public class AddressModelNew {

    private String adress_id;
    private String province_txt;
    private String city_txt;
    private String area_txt;
    /**
     * adress keeps the server's spelling. Gson maps fields by name, so renaming it loses the
     * value.
     */
    private String adress;
    private String detail;
    /**
     * Latitude and longitude read 0 when the answer leaves them out, which cannot be told apart
     * from a real 0.
     */
    private double latitude;
    private double longitude;

    public String getAdress_id() {
        return adress_id;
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

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
