/*
 * Holds a city and place name with coordinates; lat and lng stay 0.0 when unset.
 */
package com.torvinex.yxz.model;

public class LocateModel extends BaseModel {

    public String cityName;

    public String locateName;

    public double lat;

    public double lng;

}
