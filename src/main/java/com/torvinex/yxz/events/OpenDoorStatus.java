package com.torvinex.yxz.events;

/**
 * EventBus event from OpenDoorUtil: how opening a community door went (status: -1 no answer in
 * time, 0 opened, other values the lock's error code) and a text to show, if any.
 */
public class OpenDoorStatus {

    /**
     * Both values are final and set once, so one event can go to several subscribers unchanged.
     */
    private final int status;
    private final String text;

    public OpenDoorStatus(int status, String text) {
        this.status = status;
        this.text = text;
    }

    public int getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }
}
