/*
 * Wraps an AdvImgResultModel result inside the BaseModel2 envelope through a plain getter and
 * setter.
 */
package com.torvinex.yxz.model;

public class AdvImgContentModel extends BaseModel2 {

    private AdvImgResultModel result;

    public AdvImgResultModel getResult() {
        return result;
    }

    public void setResult(AdvImgResultModel result) {
        this.result = result;
    }

}
