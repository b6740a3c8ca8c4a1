/*
 * Holds the banner list for the hotel main screen; the getter returns the stored list itself.
 */
package com.torvinex.yxz.model;

import java.util.List;

public class HotelMainResultModel {
    private List<BannerModel> hotel_adver;

    public List<BannerModel> getHotel_adver() {
        return hotel_adver;
    }

    public void setHotel_adver(List<BannerModel> hotel_adver) {
        this.hotel_adver = hotel_adver;
    }
}
