/*
 * Holds what a hotel order screen shows: the parent and room category names, a day text and the
 * stock and price details.
 */
package com.torvinex.yxz.model;

public class HotelOrderResultModel {
    private String cat_pname;
    private String cat_name;
    private String day_text;
    /**
     * Despite its name this is one HotelListModel and not a list, so callers read its stock_list
     * for the per-room rows.
     */
    private HotelListModel hotel_list;

    public String getCat_pname() {
        return cat_pname;
    }

    public void setCat_pname(String cat_pname) {
        this.cat_pname = cat_pname;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getDay_text() {
        return day_text;
    }

    public void setDay_text(String day_text) {
        this.day_text = day_text;
    }

    public HotelListModel getHotel_list() {
        return hotel_list;
    }

    public void setHotel_list(HotelListModel hotel_list) {
        this.hotel_list = hotel_list;
    }
}
