/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.BDLocation (device location, not served by Maven Central).
 * Plain stand-in: a found location, or a failed one. A failed location has the type TypeServerError and
 * Double.MIN_VALUE (4.9E-324) as latitude and longitude, no city and no description, as the SDK reports it.
 */
package com.baidu.location;

public class BDLocation {

    /** A location found through the network. */
    static final int TypeNetWorkLocation = 161;
    /** No location could be found. */
    static final int TypeServerError = 167;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final String city;
    private final String locationDescribe;
    private final float radius;

    BDLocation(int locType, double latitude, double longitude, String city, String locationDescribe, float radius) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.locationDescribe = locationDescribe;
        this.radius = radius;
    }

    static BDLocation failed() {
        return new BDLocation(TypeServerError, Double.MIN_VALUE, Double.MIN_VALUE, null, null, 0f);
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public float getRadius() {
        return radius;
    }
}
