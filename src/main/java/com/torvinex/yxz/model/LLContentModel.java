/*
 * Adds a typed LLResultModel result to BaseModel2; the result is null until set.
 */
package com.torvinex.yxz.model;

public class LLContentModel extends BaseModel2 {

    private LLResultModel result;

    public LLResultModel getResult() {
        return result;
    }

    public void setResult(LLResultModel result) {
        this.result = result;
    }

}
