/*
 * Response wrapper that extends BaseModel2 and carries a KDNewResultModel as its result.
 */
package com.torvinex.yxz.model;

public class KDNewContentModel extends BaseModel2 {

    private KDNewResultModel result;

    public KDNewResultModel getResult() {
        return result;
    }

    public void setResult(KDNewResultModel result) {
        this.result = result;
    }
}
