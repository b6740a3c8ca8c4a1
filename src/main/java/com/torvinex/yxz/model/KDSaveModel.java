package com.torvinex.yxz.model;

import java.io.Serializable;

/**
 * Result of saving a shop order: the new order id and its order type, both needed to open payment.
 */
public class KDSaveModel implements Serializable {
    /**
     * Both values are null if the response omits them, so check them before opening payment.
     */
    private String order_id;
    private String type;

    public String getOrder_id() {
        return order_id;
    }

    public String getType() {
        return type;
    }
}
