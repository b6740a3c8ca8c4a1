/*
 * A name and link pair with getters and setters for both. Being Serializable, it can travel in an
 * Intent or Bundle.
 */
package com.torvinex.yxz.model;

import java.io.Serializable;

/**
 * A shop sub-category of the category filter.
 */
public class CategorySonModel implements Serializable {
    private String cat_name;
    private String cat_url;

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getCat_url() {
        return cat_url;
    }

    public void setCat_url(String cat_url) {
        this.cat_url = cat_url;
    }
}
