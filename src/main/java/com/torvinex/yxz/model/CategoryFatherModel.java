package com.torvinex.yxz.model;

import java.io.Serializable;
import java.util.List;

/**
 * A shop category of the category filter, with its sub-categories.
 */
public class CategoryFatherModel implements Serializable {
    private String cat_name;
    private String cat_url;
    /**
     * null when the server leaves it out, so check it before iterating.
     */
    private List<CategorySonModel> son_list;

    public String getCat_name() {
        return cat_name;
    }

    public String getCat_url() {
        return cat_url;
    }

    public List<CategorySonModel> getSon_list() {
        return son_list;
    }
}
