/*
 * Wraps a ConfirmOrderResultModel result in the BaseModel2 envelope through a plain getter and
 * setter.
 */
package com.torvinex.yxz.model;

public class ConfirmOrderContentModel extends BaseModel2 {
    private ConfirmOrderResultModel result;

    public ConfirmOrderResultModel getResult() {
        return result;
    }

    public void setResult(ConfirmOrderResultModel result) {
        this.result = result;
    }
}
