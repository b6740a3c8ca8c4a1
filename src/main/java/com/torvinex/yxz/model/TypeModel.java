/*
 * Holds a name and a link string behind plain getters and setters; both read null until their
 * setters run.
 */
package com.torvinex.yxz.model;

/**
 * @描述: 类型model
 */
public class TypeModel {
    private String name;
    private String type_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType_url() {
        return type_url;
    }

    public void setType_url(String type_url) {
        this.type_url = type_url;
    }
}
