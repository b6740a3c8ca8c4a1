/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.model.LatLng (map renderer, not served by Maven Central).
 * Plain stand-in: a coordinate in degrees.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    /**
     * Unlike the SDK, keeps out-of-range degrees unclamped.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
