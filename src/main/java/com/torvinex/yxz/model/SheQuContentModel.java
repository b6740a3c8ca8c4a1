/*
 * Wraps one SheQuResultModel as result on top of BaseModel2. It is null until set.
 */
package com.torvinex.yxz.model;

public class SheQuContentModel extends BaseModel2 {
    private SheQuResultModel result;

    public SheQuResultModel getResult() {
        return result;
    }

    public void setResult(SheQuResultModel result) {
        this.result = result;
    }
}
