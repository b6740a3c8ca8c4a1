/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.OverlayOptions (map renderer, not served by Maven Central).
 * Plain stand-in: what is put on the map.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay create();
}
