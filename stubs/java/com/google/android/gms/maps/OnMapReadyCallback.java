/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.OnMapReadyCallback (map renderer, not served by Maven Central).
 * Plain stand-in: told when a MapView's map is ready.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
