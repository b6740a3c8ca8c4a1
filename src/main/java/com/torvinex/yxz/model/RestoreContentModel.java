/*
 * Wraps one RestoreResultModel as result on top of BaseModel2. It is null until set.
 */
package com.torvinex.yxz.model;

public class RestoreContentModel extends BaseModel2 {

    private RestoreResultModel result;

    public RestoreResultModel getResult() {
        return result;
    }

    public void setResult(RestoreResultModel result) {
        this.result = result;
    }
}
