package com.torvinex.yxz.model;

import java.io.Serializable;
import java.util.List;

/**
 * A specification of a product (for example size) with its values.
 */
public class OrderUnitFatherModel implements Serializable {
    private String name;
    /**
     * The values to choose from; null when absent, so check it before iterating.
     */
    private List<OrderUnitSonModel> list;

    public String getName() {
        return name;
    }

    public List<OrderUnitSonModel> getList() {
        return list;
    }
}
