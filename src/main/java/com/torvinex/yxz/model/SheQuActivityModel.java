package com.torvinex.yxz.model;

/**
 * One community activity (activity_list): picture, title, time text and the link it opens.
 */
public class SheQuActivityModel {

    /**
     * No setters and no defaults: a getter returns null for any value never filled.
     */
    private String pic;
    private String title;
    private String time_str;
    private String url;

    public String getPic() {
        return pic;
    }

    public String getTitle() {
        return title;
    }

    public String getTime_str() {
        return time_str;
    }

    public String getUrl() {
        return url;
    }
}
