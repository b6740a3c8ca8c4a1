package com.torvinex.yxz.model;

import java.io.Serializable;

/**
 * Province, city and area names of a pickup point.
 */
public class AreaModel implements Serializable {
    /**
     * Only getters: these are filled from JSON by field name, so the names must match the server's
     * keys.
     */
    private String province;
    private String city;
    private String area;

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }
}
