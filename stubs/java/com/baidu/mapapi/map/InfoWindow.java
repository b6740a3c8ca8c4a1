/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.InfoWindow (map renderer, not served by Maven Central).
 * Plain stand-in: a view shown at a point of the map.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    final View view;
    final LatLng position;
    final int yOffset;

    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.position = position;
        this.yOffset = yOffset;
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }
}
