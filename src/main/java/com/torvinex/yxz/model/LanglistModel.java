package com.torvinex.yxz.model;

/**
 * A language the app offers: the name shown and the value sent to the server.
 */
public class LanglistModel {
    /**
     * Both are strings and are null when the key is absent.
     */
    private String display;
    private String val;

    public String getDisplay() {
        return display;
    }

    public String getVal() {
        return val;
    }
}
