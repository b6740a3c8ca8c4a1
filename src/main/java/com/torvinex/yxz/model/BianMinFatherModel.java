/*
 * Groups a category name with its list of BianMingModel children. The getter returns the stored
 * list itself, so changes made through it affect this object.
 */
package com.torvinex.yxz.model;

import java.util.List;

public class BianMinFatherModel {

    private String cat_name;
    private List<BianMingModel> son_list;

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public List<BianMingModel> getSon_list() {
        return son_list;
    }

    public void setSon_list(List<BianMingModel> son_list) {
        this.son_list = son_list;
    }
}
