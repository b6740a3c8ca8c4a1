package com.torvinex.yxz.model;

/**
 * The body of a received text message.
 */
public class SmsInfo {
    /**
     * smsbody is null until setSmsbody is called.
     */
    private String smsbody;

    public String getSmsbody() {
        return smsbody;
    }

    public void setSmsbody(String smsbody) {
        this.smsbody = smsbody;
    }
}
