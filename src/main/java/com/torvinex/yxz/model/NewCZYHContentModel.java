/*
 * Extends BaseModel2 with one NewCZYHResultModel result, null until setResult is called.
 */
package com.torvinex.yxz.model;

public class NewCZYHContentModel extends BaseModel2 {

    private NewCZYHResultModel result;

    public NewCZYHResultModel getResult() {
        return result;
    }

    public void setResult(NewCZYHResultModel result) {
        this.result = result;
    }

}
