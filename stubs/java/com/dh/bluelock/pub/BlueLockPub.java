/*
 * Stand-in for the DH Bluetooth lock SDK's com.dh.bluelock.pub.BlueLockPub (Bluetooth lock device, not served by Maven
 * Central). Plain stand-in: there is no Bluetooth radio, so a scan finds no lock unless a test adds one with addLock;
 * an added lock is reported through scanDeviceCallBack to the callback (now, and to a callback set later), and opening
 * it succeeds: openCloseDeviceCallBack(0, 1, "open") comes 200 ms later on the main thread, as after a Bluetooth round
 * trip. Opening a lock (by its id) that was not added gets no answer, as a lock out of range gives none.
 */
package com.dh.bluelock.pub;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dh.bluelock.callback.BlueLockPubCallBack;
import com.dh.bluelock.object.LEDevice;

import java.util.LinkedHashMap;
import java.util.Map;

public class BlueLockPub {

    /** How long the stand-in's "Bluetooth" takes to open a lock. */
    static final long OPEN_DELAY_MS = 200;

    private static BlueLockPub instance;
    /** The locks in range, each with its signal strength (added by tests only). */
    private static final Map<LEDevice, Integer> locksInRange = new LinkedHashMap<LEDevice, Integer>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private BlueLockPubCallBack callBack;

    private BlueLockPub() {
    }

    public static synchronized BlueLockPub bleLockInit(Context context) {
        if (instance == null) {
            instance = new BlueLockPub();
        }
        return instance;
    }

    /** For tests only: puts a lock in range, with its signal strength; a scan finds it from now on. */
    public static synchronized void addLock(LEDevice device, int rssi) {
        locksInRange.put(device, rssi);
        if (instance != null && instance.callBack != null) {
            instance.callBack.scanDeviceCallBack(device, 0, rssi);
        }
    }

    /** For tests only: takes every lock out of range. */
    public static synchronized void removeAllLocks() {
        locksInRange.clear();
    }

    public void setResultCallBack(BlueLockPubCallBack callBack) {
        synchronized (BlueLockPub.class) {
            this.callBack = callBack;
            if (callBack != null) {
                for (Map.Entry<LEDevice, Integer> lock : locksInRange.entrySet()) {
                    callBack.scanDeviceCallBack(lock.getKey(), 0, lock.getValue());
                }
            }
        }
    }

    private static boolean inRange(String deviceId) {
        for (LEDevice lock : locksInRange.keySet()) {
            if (lock.getDeviceId() != null && lock.getDeviceId().equals(deviceId)) {
                return true;
            }
        }
        return false;
    }

    /** Opens the lock with its id and password; only a lock in range answers. */
    public void oneKeyOpenDevice(LEDevice device, String deviceId, String password) {
        final BlueLockPubCallBack target;
        synchronized (BlueLockPub.class) {
            if (callBack == null || !inRange(deviceId)) {
                return;
            }
            target = callBack;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                target.openCloseDeviceCallBack(0, 1, "open");
            }
        }, OPEN_DELAY_MS);
    }
}
