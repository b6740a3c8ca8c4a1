package com.torvinex.yxz.model;

import java.io.Serializable;

/**
 * An advertising slot: picture, title, optional mark and the link it opens.
 */
public class SliderModel implements Serializable {
    private String name;
    private String pic;
    private String url;
    /**
     * mark_name stays null when the slot has no mark; Serializable lets a slot travel in a Bundle.
     */
    private String mark_name;

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }

    public String getMark_name() {
        return mark_name;
    }
}
