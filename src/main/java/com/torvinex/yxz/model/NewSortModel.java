/*
 * Pairs a display name with a sort_url string; both are private, start as null and change only
 * through their setters.
 */
package com.torvinex.yxz.model;

public class NewSortModel {

    private String name;
    private String sort_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSort_url() {
        return sort_url;
    }

    public void setSort_url(String sort_url) {
        this.sort_url = sort_url;
    }
}
