/*
 * Holds name, address, url and phone strings and a lat/lng double pair.
 */
package com.torvinex.yxz.model;

public class AroundMersModel extends BaseModel {

    public String name;
    public double lat;
    public double lng;
    public String adress;
    public String url;
    public String phone;
}
