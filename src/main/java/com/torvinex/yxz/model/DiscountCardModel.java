package com.torvinex.yxz.model;

import java.util.List;

/**
 * The answer of getDiscount: the coupons the order can use.
 */
public class DiscountCardModel extends BaseModel2 {

    /**
     * null when the answer lacks result, so check errorCode first.
     */
    private List<CardModel> result;

    public List<CardModel> getResult() {
        return result;
    }
}
