/*
 * Holds a district's id, its name and a separate display name, each with a getter and setter.
 * Being Serializable, it can be put whole into an Intent or Bundle.
 */
package com.torvinex.yxz.model;

import java.io.Serializable;

/**
 * A district of a city.
 */
public class Area implements Serializable {
    private String area_id;
    private String area_name;
    private String showName;

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }
}
