/*
 * Stand-in for the Baidu speech SDK's com.baidu.speech.EventManager (speech server and engine, not served by Maven
 * Central). Plain stand-in: takes events (send) and tells its listeners of its own.
 */
package com.baidu.speech;

public interface EventManager {

    void send(String name, String params, byte[] data, int offset, int length);

    void registerListener(EventListener listener);

    void unregisterListener(EventListener listener);
}
