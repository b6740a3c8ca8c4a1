/*
 * Response wrapper adding a typed confirm result to BaseModel2; result is null until set.
 */
package com.torvinex.yxz.model;

public class HotelConfirmContentModel extends BaseModel2 {
    private HotelConfirmResultModel result;

    public HotelConfirmResultModel getResult() {
        return result;
    }

    public void setResult(HotelConfirmResultModel result) {
        this.result = result;
    }
}
