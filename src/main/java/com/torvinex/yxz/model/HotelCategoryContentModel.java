/*
 * Response wrapper adding a typed category result to BaseModel2; result is null until set.
 */
package com.torvinex.yxz.model;

public class HotelCategoryContentModel extends BaseModel2 {
    private HotelCategoryResultModel result;

    public HotelCategoryResultModel getResult() {
        return result;
    }

    public void setResult(HotelCategoryResultModel result) {
        this.result = result;
    }
}
