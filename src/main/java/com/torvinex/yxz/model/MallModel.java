package com.torvinex.yxz.model;

/**
 * A mall category title of the home page; id is sent as cateId.
 */
public class MallModel {

    /**
     * A string that is null when absent, so check it before sending.
     */
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
