/*
 * Stand-in for the Baidu speech SDK's com.baidu.speech.EventManagerMessagePool (speech server and engine, not served by
 * Maven Central). Plain stand-in: hands a sub-module's event to its owner, in order, as the owner's send; with no owner
 * the event is dropped.
 */
package com.baidu.speech;

import org.json.JSONObject;

public final class EventManagerMessagePool {

    private EventManagerMessagePool() {
    }

    public static void offer(EventManager owner, String name) {
        offer(owner, name, (String) null, null, 0, 0);
    }

    public static void offer(EventManager owner, String name, JSONObject params, byte[] data, int offset, int length) {
        offer(owner, name, params == null ? null : params.toString(), data, offset, length);
    }

    public static synchronized void offer(EventManager owner, String name, String params, byte[] data, int offset,
                                          int length) {
        if (owner == null) {
            return;
        }
        owner.send(name, params == null ? new JSONObject().toString() : params, data, offset, length);
    }
}
