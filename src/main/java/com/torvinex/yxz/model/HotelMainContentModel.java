/*
 * Response wrapper adding a typed main-screen result to BaseModel2; result is null until set.
 */
package com.torvinex.yxz.model;

public class HotelMainContentModel extends BaseModel2 {
    private HotelMainResultModel result;

    public HotelMainResultModel getResult() {
        return result;
    }

    public void setResult(HotelMainResultModel result) {
        this.result = result;
    }
}
