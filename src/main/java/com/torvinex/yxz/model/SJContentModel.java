/*
 * Wraps one SJResultModel as result on top of BaseModel2. It is null until set.
 */
package com.torvinex.yxz.model;

public class SJContentModel extends BaseModel2 {
    private SJResultModel result;

    public SJResultModel getResult() {
        return result;
    }

    public void setResult(SJResultModel result) {
        this.result = result;
    }
}
