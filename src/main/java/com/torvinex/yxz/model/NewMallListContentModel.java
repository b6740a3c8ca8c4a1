/*
 * Adds a single NewMallResultModel result to BaseModel2; getResult returns null unless a value was
 * set.
 */
package com.torvinex.yxz.model;

public class NewMallListContentModel extends BaseModel2 {


    private NewMallResultModel result;

    public NewMallResultModel getResult() {
        return result;
    }

    public void setResult(NewMallResultModel result) {
        this.result = result;
    }
}
