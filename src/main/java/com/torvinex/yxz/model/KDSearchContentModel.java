/*
 * Response wrapper that extends BaseModel2 and carries a KDSearchResultModel as its result.
 */
package com.torvinex.yxz.model;

public class KDSearchContentModel extends BaseModel2 {
    private KDSearchResultModel result;

    public KDSearchResultModel getResult() {
        return result;
    }

    public void setResult(KDSearchResultModel result) {
        this.result = result;
    }
}
