/*
 * Extends BaseModel2 with one LocateChangeResultModel result, read and written through accessors
 * and null until set.
 */
package com.torvinex.yxz.model;

public class LocateChangeContentModel extends BaseModel2 {

    private LocateChangeResultModel result;

    public LocateChangeResultModel getResult() {
        return result;
    }

    public void setResult(LocateChangeResultModel result) {
        this.result = result;
    }
}
