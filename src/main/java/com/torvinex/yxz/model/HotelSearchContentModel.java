/*
 * Response wrapper adding a typed search result to BaseModel2; result is null until set.
 */
package com.torvinex.yxz.model;

public class HotelSearchContentModel extends BaseModel2 {
    private HotelSearchResultModel result;

    public HotelSearchResultModel getResult() {
        return result;
    }

    public void setResult(HotelSearchResultModel result) {
        this.result = result;
    }
}
