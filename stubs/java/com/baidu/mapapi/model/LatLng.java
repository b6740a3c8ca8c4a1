/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.model.LatLng (map renderer, not served by Maven Central).
 * Plain stand-in: a coordinate (latitude, longitude in degrees).
 */
package com.baidu.mapapi.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "latitude: " + latitude + ", longitude: " + longitude;
    }
}
