/*
 * Adds a single NewMealAllResultModel result to BaseModel2; getResult returns null unless a value
 * was set.
 */
package com.torvinex.yxz.model;

public class NewMealAllContentModel extends BaseModel2 {


    private NewMealAllResultModel result;

    public NewMealAllResultModel getResult() {
        return result;
    }

    public void setResult(NewMealAllResultModel result) {
        this.result = result;
    }
}
