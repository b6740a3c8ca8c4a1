/*
 * Holds three doubles, service_basic_distance, service_delivery_fee and service_per_km_price, each
 * behind a plain getter and setter. Nothing here combines them, so any fee worked out from
 * distance is computed by the code that reads them. All three read as 0.0 when never set.
 */
package com.torvinex.yxz.model;

public class ConfigTimeModel {

    private double service_basic_distance;
    private double service_delivery_fee;
    private double service_per_km_price;

    public double getService_basic_distance() {
        return service_basic_distance;
    }

    public void setService_basic_distance(double service_basic_distance) {
        this.service_basic_distance = service_basic_distance;
    }

    public double getService_delivery_fee() {
        return service_delivery_fee;
    }

    public void setService_delivery_fee(double service_delivery_fee) {
        this.service_delivery_fee = service_delivery_fee;
    }

    public double getService_per_km_price() {
        return service_per_km_price;
    }

    public void setService_per_km_price(double service_per_km_price) {
        this.service_per_km_price = service_per_km_price;
    }
}
