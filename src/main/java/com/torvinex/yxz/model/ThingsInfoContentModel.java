/*
 * Extends BaseModel2 with one ThingsInfoResultModel result, which stays null until setResult runs.
 */
package com.torvinex.yxz.model;

/**
 * @描述:跑腿费结果model
 */
public class ThingsInfoContentModel extends BaseModel2{
    private ThingsInfoResultModel result;

    public ThingsInfoResultModel getResult() {
        return result;
    }

    public void setResult(ThingsInfoResultModel result) {
        this.result = result;
    }
}
