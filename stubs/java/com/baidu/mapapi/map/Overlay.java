/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Overlay (map renderer, not served by Maven Central).
 * Plain stand-in: a thing on the map.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {

    int zIndex;

    public int getZIndex() {
        return zIndex;
    }
}
