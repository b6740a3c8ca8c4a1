/*
 * Stand-in for the Google Maps SDK's com.google.android.gms.maps.MapsInitializer (map renderer, not served by Maven Central).
 * Plain stand-in: the map engine needs no start-up here.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    /** Returns 0, the success code. */
    public static int initialize(Context context) {
        return 0;
    }
}
