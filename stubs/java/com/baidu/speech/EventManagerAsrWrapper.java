/*
 * Stand-in for the Baidu speech SDK's com.baidu.speech.EventManagerAsrWrapper (speech recognition: server and engine,
 * not served by Maven Central). Plain stand-in: there is no recogniser, so it takes listeners and every event and
 * never tells anything.
 */
package com.baidu.speech;

import android.content.Context;

import java.util.concurrent.CopyOnWriteArrayList;

public class EventManagerAsrWrapper implements EventManager {

    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<EventListener>();

    public EventManagerAsrWrapper(Context context) {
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
