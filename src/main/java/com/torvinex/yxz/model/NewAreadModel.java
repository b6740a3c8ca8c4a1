/*
 * Describes one area node that can hold child areas of the same type in area_list, forming a tree
 * of any depth; each node carries an id, a name, a URL and a bmName string.
 */
package com.torvinex.yxz.model;

import java.util.List;

public class NewAreadModel {

    private String area_id;

    private String area_url;

    public String getArea_url() {
        return area_url;
    }

    public void setArea_url(String area_url) {
        this.area_url = area_url;
    }

    public String getBmName() {
        return bmName;
    }

    public void setBmName(String bmName) {
        this.bmName = bmName;
    }

    private String bmName;
    private String area_name;
    /**
     * A null or empty area_list marks a leaf, so code walking the tree must check for null before
     * iterating.
     */
    private List<com.torvinex.yxz.model.NewAreadModel> area_list;

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public List<com.torvinex.yxz.model.NewAreadModel> getArea_list() {
        return area_list;
    }

    public void setArea_list(List<com.torvinex.yxz.model.NewAreadModel> area_list) {
        this.area_list = area_list;
    }
}
