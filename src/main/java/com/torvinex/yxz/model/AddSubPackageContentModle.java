/*
 * Wraps an AddSubPackageModel result on top of the BaseModel2 envelope; result stays null until
 * set.
 */
package com.torvinex.yxz.model;

public class AddSubPackageContentModle extends BaseModel2 {

    private AddSubPackageModel result;

    public AddSubPackageModel getResult() {
        return result;
    }

    public void setResult(AddSubPackageModel result) {
        this.result = result;
    }
}
