/*
 * Adds a single NewMealResultModel result to BaseModel2, read and written through getResult and
 * setResult.
 */
package com.torvinex.yxz.model;

public class NewMealContentModel extends BaseModel2 {

    private NewMealResultModel result;

    public NewMealResultModel getResult() {
        return result;
    }

    public void setResult(NewMealResultModel result) {
        this.result = result;
    }
}
