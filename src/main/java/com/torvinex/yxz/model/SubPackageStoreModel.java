/*
 * Read-only store name and picture; images is one String, not a list, and is null when absent.
 */
package com.torvinex.yxz.model;

import java.io.Serializable;

/**
 * The store of a shared cart.
 */
public class SubPackageStoreModel implements Serializable {
    private String name;
    private String images;

    public String getName() {
        return name;
    }

    public String getImages() {
        return images;
    }
}
