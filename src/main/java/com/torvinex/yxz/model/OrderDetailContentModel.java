/*
 * Adds a single OrderResultModel result to BaseModel2, read and written through getResult and
 * setResult.
 */
package com.torvinex.yxz.model;

public class OrderDetailContentModel extends BaseModel2 {
    private OrderResultModel result;

    public OrderResultModel getResult() {
        return result;
    }

    public void setResult(OrderResultModel result) {
        this.result = result;
    }
}
