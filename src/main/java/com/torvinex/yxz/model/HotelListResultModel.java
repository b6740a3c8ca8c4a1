/*
 * Holds one page of hotel entries together with the total page count used for paging.
 */
package com.torvinex.yxz.model;

import java.util.List;

public class HotelListResultModel {
    private List<HotelItemModel> hotel_list;

    /**
     * Defaults to 0 when never set, so a paging loop testing page < totalPage does not run at all.
     */
    private int totalPage;

    public List<HotelItemModel> getHotel_list() {
        return hotel_list;
    }

    public void setHotel_list(List<HotelItemModel> hotel_list) {
        this.hotel_list = hotel_list;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
