/*
 * Holds room stock, a discount flag, a price and the per-room stock list for one hotel order. The
 * number fields are primitives, so unset values read as 0.
 */
package com.torvinex.yxz.model;

import java.util.List;

public class HotelListModel {
    /**
     * A long, so large counts fit here, unlike the int fields.
     */
    private long stock;
    /**
     * An int here, while HotelFatherModel and HotelSonModel keep discount_room as a String, so
     * conversions between them need parsing.
     */
    private int discount_room;
    private double price;
    private List<HotelRoomModel> stock_list;

    public long getStock() {
        return stock;
    }

    public void setStock(long stock) {
        this.stock = stock;
    }

    public int getDiscount_room() {
        return discount_room;
    }

    public void setDiscount_room(int discount_room) {
        this.discount_room = discount_room;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public List<HotelRoomModel> getStock_list() {
        return stock_list;
    }

    public void setStock_list(List<HotelRoomModel> stock_list) {
        this.stock_list = stock_list;
    }
}
