/*
 * Wraps a BianMinResultModel result in the BaseModel2 envelope through a plain getter and setter.
 */
package com.torvinex.yxz.model;

public class BianMinContent extends BaseModel2 {

    private BianMinResultModel result;

    public BianMinResultModel getResult() {
        return result;
    }

    public void setResult(BianMinResultModel result) {
        this.result = result;
    }


}
