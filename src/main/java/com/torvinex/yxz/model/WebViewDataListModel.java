package com.torvinex.yxz.model;

/**
 * A web page bundle to keep on the device: its name and where to download it.
 */
public class WebViewDataListModel {
    /**
     * name and url are null when never filled; no download happens here.
     */
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
