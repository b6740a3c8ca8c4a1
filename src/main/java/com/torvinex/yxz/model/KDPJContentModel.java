/*
 * Response wrapper that extends BaseModel2 and carries a KDPJResultModel as its result.
 */
package com.torvinex.yxz.model;

public class KDPJContentModel extends BaseModel2 {

    private KDPJResultModel result;

    public KDPJResultModel getResult() {
        return result;
    }

    public void setResult(KDPJResultModel result) {
        this.result = result;
    }
}
