/*
 * Data holder for the start advert. Every field has a getter and a setter except android_picnew,
 * which has only a setter, so readers get the picture from android_pic.
 */
package com.torvinex.yxz.model;

/**
 * The full-screen start advert: its picture, link and the time it runs.
 */
public class AdvImgResultModel {
    private String id;
    private String android_pic;
    private String android_picnew;
    private String url;
    /**
     * begin_time and end_time are kept as long, unlike play_time, which is an int; the class
     * itself neither compares nor converts them.
     */
    private long begin_time;
    private long end_time;
    private int play_time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAndroid_pic() {
        return android_pic;
    }

    public void setAndroid_pic(String android_pic) {
        this.android_pic = android_pic;
    }

    public void setAndroid_picnew(String android_picnew) {
        this.android_picnew = android_picnew;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(long begin_time) {
        this.begin_time = begin_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public int getPlay_time() {
        return play_time;
    }

    public void setPlay_time(int play_time) {
        this.play_time = play_time;
    }
}
