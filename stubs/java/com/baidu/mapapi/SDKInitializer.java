/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.SDKInitializer (map renderer, not served by Maven Central).
 * Plain stand-in: the map engine needs no start-up here.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }
}
