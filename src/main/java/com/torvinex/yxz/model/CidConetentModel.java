/*
 * Unlike the other BaseModel2 wrappers, result here is a List of CidModel rather than one object.
 */
package com.torvinex.yxz.model;

import java.util.List;

public class CidConetentModel extends BaseModel2 {

    private List<CidModel> result;

    public List<CidModel> getResult() {
        return result;
    }

    public void setResult(List<CidModel> result) {
        this.result = result;
    }

}
