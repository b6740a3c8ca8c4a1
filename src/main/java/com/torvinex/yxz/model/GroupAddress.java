package com.torvinex.yxz.model;

import java.io.Serializable;

/**
 * An address: a user's saved delivery address, or a place found through the map search (name, place id and coordinates).
 */
public class GroupAddress implements Serializable {
    public String adress_id;
    public String name;
    public String phone;
    public String province_txt;
    public String city_txt;
    public String area_txt;
    public String adress;
    public String detail;
    public String zipcode;
    /**
     * An int flag that reads 0 when the key is absent.
     */
    public int defaults;
    public String show_address;
    public boolean is_deliver;
    public double lat;
    public double lng;
    public String place_id;
    /**
     * latNew and lngNew are separate from lat and lng. Nothing here ties the two pairs together.
     */
    public double latNew;
    public double lngNew;
}
