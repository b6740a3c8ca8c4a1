package com.torvinex.yxz.model;

/**
 * A delivery address of the shop section: a saved address, or a search result (which may carry a
 * Google place id instead of coordinates).
 */
public class KDAddressModel {
    private String name;
    private String phone;
    private String adress;
    private String detail;
    /**
     * A search result may carry only this id, and lat and lng keep their 0.0 default until they
     * are set.
     */
    private String place_id;
    /**
     * These are primitive doubles and cannot be null, so an unset position reads as 0.0 rather
     * than as missing.
     */
    private double lat;
    private double lng;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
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

    public String getPlace_id() {
        return place_id;
    }

    public void setPlace_id(String place_id) {
        this.place_id = place_id;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
