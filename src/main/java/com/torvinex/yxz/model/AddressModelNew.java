package com.torvinex.yxz.model;

/**
 * A saved delivery address as helpmebuy sends it (addressInfo, adress_list): the region names, street and detail, and its coordinates.
 */
public class AddressModelNew {

    private String adress_id;
    private String province_txt;
    private String city_txt;
    private String area_txt;
    private String adress;
    private String detail;
    private double latitude;
    private double longitude;

    public String getAdress_id() {
        return adress_id;
    }

    public void setAdress_id(String adress_id) {
        this.adress_id = adress_id;
    }

    public String getProvince_txt() {
        return province_txt;
    }

    public void setProvince_txt(String province_txt) {
        this.province_txt = province_txt;
    }

    public String getCity_txt() {
        return city_txt;
    }

    public void setCity_txt(String city_txt) {
        this.city_txt = city_txt;
    }

    public String getArea_txt() {
        return area_txt;
    }

    public void setArea_txt(String area_txt) {
        this.area_txt = area_txt;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
