/*
 * Extends BaseModel2 with one NewCaiNiResultModel result, read and written directly and null until
 * set.
 */
package com.torvinex.yxz.model;

public class NewCaiNiCotentModel extends BaseModel2 {

    private NewCaiNiResultModel result;

    public NewCaiNiResultModel getResult() {
        return result;
    }

    public void setResult(NewCaiNiResultModel result) {
        this.result = result;
    }

}
