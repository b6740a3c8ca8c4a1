package com.torvinex.yxz.model;

/**
 * One row of the hotel search results: type 0 an area (returned to the list page by name),
 * type 1 a hotel group (opens GroupHotelActivity with group_id).
 */
public class HSearchModel {
    /**
     * An unset int reads 0, so a row built without setType counts as an area row.
     */
    private int type;
    /**
     * For an area row this text is also the name handed back to the list page.
     */
    private String showName;
    private String area_id;
    private String area_url;
    private double area_lat;
    private String merchant_name;
    private String group_id;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public void setArea_url(String area_url) {
        this.area_url = area_url;
    }

    public void setArea_lat(double area_lat) {
        this.area_lat = area_lat;
    }

    public String getMerchant_name() {
        return merchant_name;
    }

    public void setMerchant_name(String merchant_name) {
        this.merchant_name = merchant_name;
    }

    /**
     * Meaningful only on type 1 rows and null on area rows unless it is set.
     */
    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }
}
