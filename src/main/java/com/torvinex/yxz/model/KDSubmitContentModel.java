/*
 * Response wrapper that extends BaseModel2 and carries a KDSubmitResultModel as its result
 * payload.
 */
package com.torvinex.yxz.model;

public class KDSubmitContentModel extends BaseModel2 {

    private KDSubmitResultModel result;

    public KDSubmitResultModel getResult() {
        return result;
    }

    public void setResult(KDSubmitResultModel result) {
        this.result = result;
    }
}
