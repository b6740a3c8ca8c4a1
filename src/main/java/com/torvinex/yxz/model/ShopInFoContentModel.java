/*
 * Wraps one ShopInFoResultModel as result on top of BaseModel2. result is null until set, so check
 * it before reading.
 */
package com.torvinex.yxz.model;

public class ShopInFoContentModel extends BaseModel2 {

    /**
     * result : {"store_id":"1","position":"","worktime":"营业时间 周一至周日09:00-19:00","open":true}
     * store_id position worktime open
     */

    private ShopInFoResultModel result;

    public ShopInFoResultModel getResult() {
        return result;
    }

    public void setResult(ShopInFoResultModel result) {
        this.result = result;
    }
}
