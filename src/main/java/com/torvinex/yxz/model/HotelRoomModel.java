package com.torvinex.yxz.model;

/**
 * One night of a hotel booking (an entry of stock_list): the day and its normal and discount price.
 */
public class HotelRoomModel {
    private String day;
    /**
     * Both prices are doubles, so a sum over several nights can carry rounding error; round it
     * before display.
     */
    private double price;
    private double discount_price;

    public String getDay() {
        return day;
    }

    public double getPrice() {
        return price;
    }

    public double getDiscount_price() {
        return discount_price;
    }
}
