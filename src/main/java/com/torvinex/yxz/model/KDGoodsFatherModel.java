/*
 * Forms a store's category tree. Each node holds its own goods in product_list and its child nodes
 * in son_list, and level gives its depth. Besides the parsed data, beingAdd and selected are
 * client flags that screens change through setters. setProduct_list lets a node's goods be
 * replaced after parsing.
 */
package com.torvinex.yxz.model;

import java.io.Serializable;
import java.util.List;

/**
 * A goods category of a store, with its goods and its sub-categories (level 1, 2 or 3).
 */
public class KDGoodsFatherModel implements Serializable {
    private String cat_id;
    private String cat_name;
    private String fid;
    private int level;
    /**
     * sort_discount is a primitive double, so a missing value reads as 0.0.
     */
    private double sort_discount;
    private List<KDGoodsModel> product_list;
    /**
     * Each child has this same type with its own goods and children, so the tree can nest to any
     * depth.
     */
    private List<KDGoodsFatherModel> son_list;
    /**
     * beingAdd and selected start false and change only through their setters.
     */
    private boolean beingAdd;
    private boolean selected;

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public String getFid() {
        return fid;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public double getSort_discount() {
        return sort_discount;
    }

    public List<KDGoodsModel> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(List<KDGoodsModel> product_list) {
        this.product_list = product_list;
    }

    public List<KDGoodsFatherModel> getSon_list() {
        return son_list;
    }

    public boolean isBeingAdd() {
        return beingAdd;
    }

    public void setBeingAdd(boolean beingAdd) {
        this.beingAdd = beingAdd;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
