/*
 * Carries one category name string, read through getCat_name and null until set.
 */
package com.torvinex.yxz.model;

public class LLFromModel {

    private String cat_name;

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }
}
