package com.torvinex.yxz.model;

/**
 * The recharge order made by the server: its order type and id, handed to the pay screen.
 */
public class RechargeModel {
    /**
     * Both are null when the keys are absent, so check them before opening the pay screen.
     */
    private String type;
    private String order_id;

    public String getType() {
        return type;
    }

    public String getOrder_id() {
        return order_id;
    }
}
