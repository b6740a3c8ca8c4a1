/*
 * Adds a single LLListModel result to BaseModel2, unlike LLContentModel, whose result wraps a
 * whole list.
 */
package com.torvinex.yxz.model;

public class LLModelContent extends BaseModel2 {

    private LLListModel result;

    public LLListModel getResult() {
        return result;
    }

    public void setResult(LLListModel result) {
        this.result = result;
    }

}
