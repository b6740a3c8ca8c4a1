/*
 * Response wrapper adding a typed order result to BaseModel2; result is null until set.
 */
package com.torvinex.yxz.model;

public class HotelOrderContentModel extends BaseModel2{
    private HotelOrderResultModel result;

    public HotelOrderResultModel getResult() {
        return result;
    }

    public void setResult(HotelOrderResultModel result) {
        this.result = result;
    }
}
