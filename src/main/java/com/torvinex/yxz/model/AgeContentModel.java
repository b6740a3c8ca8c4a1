/*
 * Wraps an AgeResultModel result inside the BaseModel2 envelope through a plain getter and setter.
 */
package com.torvinex.yxz.model;

public class AgeContentModel extends BaseModel2 {

    private AgeResultModel result;

    public AgeResultModel getResult() {
        return result;
    }

    public void setResult(AgeResultModel result) {
        this.result = result;
    }
}
