/*
 * Holds one restored shared-cart line with getters only, so every value comes from parsing. It is
 * Serializable so it can travel inside FenBaoPeopleModel's list of lines.
 */
package com.torvinex.yxz.model;

import java.io.Serializable;
import java.util.List;

/**
 * A goods line of a shared cart as restored from the server, with the chosen specs and sides.
 */
public class FenBaoGoodsModel implements Serializable {
    private String product_id;
    private int counts;
    private String detail;
    /**
     * productPrice is camel-cased while its sibling fields use underscores, so any name-based
     * mapping must use that exact spelling.
     */
    private double productPrice;
    private boolean has_format;
    private List<TypeModel1> standardList;
    private List<TypeModel2> jardiniereList;
    /**
     * indexMap is a list of strings despite its name, not a map.
     */
    private List<String> indexMap;

    public String getProduct_id() {
        return product_id;
    }

    public int getCounts() {
        return counts;
    }

    public String getDetail() {
        return detail;
    }

    public double getProductPrice() {
        return productPrice;
    }

    public boolean isHas_format() {
        return has_format;
    }

    public List<TypeModel1> getStandardList() {
        return standardList;
    }

    public List<TypeModel2> getJardiniereList() {
        return jardiniereList;
    }

    public List<String> getIndexMap() {
        return indexMap;
    }
}
