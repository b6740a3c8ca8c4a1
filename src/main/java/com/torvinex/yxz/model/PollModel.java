package com.torvinex.yxz.model;

/**
 * The answer of codePoll once a merchant has used the payment code: the order to pay.
 */
public class PollModel {

    /**
     * Both are null when the keys are absent, so check them before opening payment.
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
