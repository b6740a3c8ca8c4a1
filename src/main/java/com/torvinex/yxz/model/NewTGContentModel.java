/*
 * Adds a single NewTGResultModel result to BaseModel2, read and written through getResult and
 * setResult.
 */
package com.torvinex.yxz.model;

public class NewTGContentModel extends BaseModel2 {


    private NewTGResultModel result;

    public NewTGResultModel getResult() {
        return result;
    }

    public void setResult(NewTGResultModel result) {
        this.result = result;
    }
}
