/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapStatusUpdateFactory (map renderer, not served by Maven Central).
 * Plain stand-in: makes changes of where the map looks.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status, null);
    }

    public static MapStatusUpdate newLatLng(LatLng target) {
        return new MapStatusUpdate(null, target);
    }
}
