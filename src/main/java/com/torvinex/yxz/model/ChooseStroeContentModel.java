/*
 * Wraps a ChooseStroeResultModel result, which holds a store list and a has_more flag, in the
 * BaseModel2 envelope.
 */
package com.torvinex.yxz.model;

public class ChooseStroeContentModel extends BaseModel2 {

    private ChooseStroeResultModel result;

    public ChooseStroeResultModel getResult() {
        return result;
    }

    public void setResult(ChooseStroeResultModel result) {
        this.result = result;
    }


}
