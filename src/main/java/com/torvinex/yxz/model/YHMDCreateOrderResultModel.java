package com.torvinex.yxz.model;

/**
 * The order that btn created for a discount payment at a shop: its type and id, passed on to the confirm-order screen.
 */
public class YHMDCreateOrderResultModel {

    /**
     * Both values are kept as text, null when never filled.
     */
    private String order_type;
    private String order_id;

    public String getOrder_type() {
        return order_type;
    }

    public String getOrder_id() {
        return order_id;
    }
}
