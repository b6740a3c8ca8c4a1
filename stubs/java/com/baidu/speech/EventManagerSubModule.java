/*
 * Stand-in for the Baidu speech SDK's com.baidu.speech.EventManagerSubModule (speech server and engine, not served by
 * Maven Central). Plain stand-in: a part of a manager (such as EventManagerVad) that reports to its owner.
 */
package com.baidu.speech;

public interface EventManagerSubModule extends EventManager {

    void setOwner(EventManager owner);
}
