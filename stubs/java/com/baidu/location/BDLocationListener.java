/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.BDLocationListener (device location, not served by Maven Central).
 * Plain stand-in: receives the location a LocationClient finds.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
