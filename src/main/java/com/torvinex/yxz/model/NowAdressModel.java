/*
 * Public-field record of one address: ids, contact text, region parts, a coordinate pair as
 * doubles and an int defaults flag.
 */
package com.torvinex.yxz.model;

public class NowAdressModel {

    public String adress_id;
    public String adress;

    public double latitude;
    public double longitude;

    public String name;
    public String phone;
    public String detail;
    public String province;
    public String city;
    public String area;
    public String zipcode;
    public String uid;
    public int defaults;
}
