/*
 * Adds a single NewMealInfoResultModel result to BaseModel2; getResult returns null unless a value
 * was set.
 */
package com.torvinex.yxz.model;

public class NewMealInfoContentModel extends BaseModel2 {

    private NewMealInfoResultModel result;

    public NewMealInfoResultModel getResult() {
        return result;
    }

    public void setResult(NewMealInfoResultModel result) {
        this.result = result;
    }
}
