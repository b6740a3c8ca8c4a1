/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.MapStatusUpdate (map renderer, not served by Maven Central).
 * Plain stand-in: a change of where the map looks.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

    private final MapStatus status;
    private final LatLng target;

    MapStatusUpdate(MapStatus status, LatLng target) {
        this.status = status;
        this.target = target;
    }

    /** The status after this change, starting from the current one. */
    MapStatus applyTo(MapStatus current) {
        if (status != null) {
            return status;
        }
        return new MapStatus(target, current != null ? current.zoom : 12f);
    }
}
