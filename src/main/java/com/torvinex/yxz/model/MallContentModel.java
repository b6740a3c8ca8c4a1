/*
 * Extends BaseModel2 with a MallResultModel result, null until setResult is called.
 */
package com.torvinex.yxz.model;

public class MallContentModel extends BaseModel2 {

    private MallResultModel result;

    public MallResultModel getResult() {
        return result;
    }

    public void setResult(MallResultModel result) {
        this.result = result;
    }
}
