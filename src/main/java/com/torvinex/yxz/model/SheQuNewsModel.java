package com.torvinex.yxz.model;

/**
 * One community notice (news_list): its title and the time it was posted.
 */
public class SheQuNewsModel {

    private String title;
    /**
     * add_time is kept as text; it is never parsed here.
     */
    private String add_time;

    public String getTitle() {
        return title;
    }

    public String getAdd_time() {
        return add_time;
    }
}
