/*
 * Adds a single OpenDoorResultModel result to BaseModel2; getResult returns null unless a value
 * was set.
 */
package com.torvinex.yxz.model;

public class OpenDoorContentModel extends BaseModel2 {


    private OpenDoorResultModel result;

    public OpenDoorResultModel getResult() {
        return result;
    }

    public void setResult(OpenDoorResultModel result) {
        this.result = result;
    }
}
