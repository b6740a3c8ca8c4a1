/*
 * Stand-in for the Baidu speech SDK's com.baidu.speech.EventListener (speech server and engine, not served by Maven
 * Central). Plain stand-in: receives the events of an EventManager; the first commit's com/baidu/speech files call it.
 */
package com.baidu.speech;

public interface EventListener {

    void onEvent(String name, String params, byte[] data, int offset, int length);
}
