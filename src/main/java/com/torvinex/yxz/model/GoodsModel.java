/*
 * Holds one listed goods item with getters only. Every field is a String, price and sell count
 * included, so code that calculates with them must parse the text and handle null or non-numeric
 * values.
 */
package com.torvinex.yxz.model;

import java.io.Serializable;

/**
 * A goods item as listed in a store's search and hot list.
 */
public class GoodsModel implements Serializable {
    private String goods_id;
    private String sort_id;
    private String name;
    /**
     * search_name is a separate value next to name; nothing here derives one from the other.
     */
    private String search_name;
    private String image;
    private String price;
    private String sell_count;
    private String unit;

    public String getGoods_id() {
        return goods_id;
    }

    public String getSort_id() {
        return sort_id;
    }

    public String getName() {
        return name;
    }

    public String getSearch_name() {
        return search_name;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    public String getSell_count() {
        return sell_count;
    }

    public String getUnit() {
        return unit;
    }
}
