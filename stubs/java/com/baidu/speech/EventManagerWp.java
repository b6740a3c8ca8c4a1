/*
 * Stand-in for the Baidu speech SDK's com.baidu.speech.EventManagerWp (wake-up word engine,
 * not served by Maven Central). Plain stand-in: there is no wake-up engine, so it takes listeners and every event and
 * never tells anything.
 */
package com.baidu.speech;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

public class EventManagerWp implements EventManager {

    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();

    public EventManagerWp(Context context) {
    }

    @Override
    public void send(String name, String params, byte[] data, int offset, int length) {
    }

    @Override
    public void registerListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(EventListener listener) {
        listeners.remove(listener);
    }
}
