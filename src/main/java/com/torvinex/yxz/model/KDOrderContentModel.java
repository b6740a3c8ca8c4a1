/*
 * Response wrapper that extends BaseModel2 and carries a KDOrderResultModel as its result.
 */
package com.torvinex.yxz.model;

public class KDOrderContentModel extends BaseModel2 {

    private KDOrderResultModel result;

    public KDOrderResultModel getResult() {
        return result;
    }

    public void setResult(KDOrderResultModel result) {
        this.result = result;
    }
}
