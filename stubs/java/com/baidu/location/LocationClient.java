/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.LocationClient (device location, not served by Maven Central).
 * Plain stand-in: the location comes from a setting, the system property yxz.location = "lat,lng[,city[,description]]"
 * (degrees; the description defaults to the city, else to "lat,lng"). When it is unset or unreadable no location is
 * found and the listeners get a failed BDLocation, as the SDK would give them. Each start() delivers one answer,
 * posted on the main thread, unless the client is stopped before.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    /** The setting the location comes from. */
    public static final String LOCATION_PROPERTY = "yxz.location";

    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        // The option is stored but never read, so settings such as the scan span change nothing
        // here; in the Baidu SDK they decide how often and how the client locates.
        this.option = option;
    }

    public void start() {
        started = true;
        deliver();
    }

    public void stop() {
        started = false;
    }

    private void deliver() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = readSetting();
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    /** The location of the setting, or a failed location when there is none. */
    static BDLocation readSetting() {
        String value = System.getProperty(LOCATION_PROPERTY);
        if (value == null || value.trim().length() == 0) {
            return BDLocation.failed();
        }
        String[] parts = value.split(",", 4);
        try {
            double lat = Double.parseDouble(parts[0].trim());
            double lng = Double.parseDouble(parts[1].trim());
            String city = parts.length > 2 && parts[2].trim().length() > 0 ? parts[2].trim() : null;
            String describe = parts.length > 3 && parts[3].trim().length() > 0 ? parts[3].trim()
                    : city != null ? city : lat + "," + lng;
            return new BDLocation(BDLocation.TypeNetWorkLocation, lat, lng, city, describe, 30f);
        } catch (RuntimeException e) {
            return BDLocation.failed();
        }
    }
}
