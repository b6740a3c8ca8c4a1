/*
 * Wraps a single OneStoreModel result in the BaseModel2 envelope with a plain getter and setter.
 */
package com.torvinex.yxz.model;

public class ChooseOneStoreContentModel extends BaseModel2 {

    private OneStoreModel result;

    public OneStoreModel getResult() {
        return result;
    }

    public void setResult(OneStoreModel result) {
        this.result = result;
    }

}
