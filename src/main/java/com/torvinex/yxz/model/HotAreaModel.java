package com.torvinex.yxz.model;

/**
 * A hot business area on the hotel search page: its name and the list url it filters by.
 */
public class HotAreaModel {
    /**
     * There are no setters, so both values come only from the parsed response.
     */
    private String area_name;
    private String area_url;

    public String getArea_name() {
        return area_name;
    }

    public String getArea_url() {
        return area_url;
    }
}
