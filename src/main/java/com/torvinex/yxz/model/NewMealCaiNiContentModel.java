/*
 * Adds a single NewMealResultModel2 result to BaseModel2; getResult returns null unless a value
 * was set.
 */
package com.torvinex.yxz.model;

public class NewMealCaiNiContentModel extends BaseModel2 {

    private NewMealResultModel2 result;

    public NewMealResultModel2 getResult() {
        return result;
    }

    public void setResult(NewMealResultModel2 result) {
        this.result = result;
    }
}
