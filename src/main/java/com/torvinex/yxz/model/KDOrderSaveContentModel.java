/*
 * Response wrapper that extends BaseModel2 and carries a KDSaveModel as its result.
 */
package com.torvinex.yxz.model;

public class KDOrderSaveContentModel extends BaseModel2 {

    private KDSaveModel result;

    public KDSaveModel getResult() {
        return result;
    }

    public void setResult(KDSaveModel result) {
        this.result = result;
    }
}
