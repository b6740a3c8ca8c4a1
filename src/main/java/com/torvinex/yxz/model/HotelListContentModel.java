/*
 * Response wrapper adding a typed hotel list result to BaseModel2; result is null until set.
 */
package com.torvinex.yxz.model;

public class HotelListContentModel extends BaseModel2 {
    private HotelListResultModel result;

    public HotelListResultModel getResult() {
        return result;
    }

    public void setResult(HotelListResultModel result) {
        this.result = result;
    }
}
