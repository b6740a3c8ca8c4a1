/*
 * Holds a top shop category with two lists of MealCategorySonModel, category_list and son_list,
 * each with its own getter. setCat_name is the only setter, so the name is the one value that can
 * change after parsing.
 */
package com.torvinex.yxz.model;

import java.io.Serializable;
import java.util.List;

/**
 * A top category of shops, with its sub-categories.
 */
public class MealCategoryFatherModel implements Serializable {
    private String cat_name;
    private String cat_url;
    /**
     * Both lists share an element type; which one a screen reads is not decided here.
     */
    private List<MealCategorySonModel> category_list;
    private List<MealCategorySonModel> son_list;

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getCat_url() {
        return cat_url;
    }

    public List<MealCategorySonModel> getCategory_list() {
        return category_list;
    }

    public List<MealCategorySonModel> getSon_list() {
        return son_list;
    }
}
