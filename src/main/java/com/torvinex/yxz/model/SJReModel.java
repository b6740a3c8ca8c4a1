/*
 * Read-only, Serializable dish card whose price, sell_count and product_reply stay text, null when
 * absent; without a serialVersionUID, field changes alter the stream id.
 */
package com.torvinex.yxz.model;

import java.io.Serializable;

/**
 * A store's recommended dish.
 */
public class SJReModel implements Serializable {
    private String name;
    private String image;
    private String price;
    private String sell_count;
    private String product_reply;

    public String getName() {
        return name;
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

    public String getProduct_reply() {
        return product_reply;
    }
}
