package com.torvinex.yxz.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of shop orders; total is the number of pages.
 */
public class KDDKResultModel implements Serializable {
    private int total;
    /**
     * Null when the response lacks list, so check it before iterating.
     */
    private List<KDDDModel> list;

    public int getTotal() {
        return total;
    }

    public List<KDDDModel> getList() {
        return list;
    }
}
