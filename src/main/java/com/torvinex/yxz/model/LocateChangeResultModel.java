package com.torvinex.yxz.model;

/**
 * The coordinates the server answers for a changed location.
 */
public class LocateChangeResultModel {
    /**
     * These are strings, not doubles; parse them before use and guard against null or malformed
     * text.
     */
    private String lat;
    private String lng;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }
}
