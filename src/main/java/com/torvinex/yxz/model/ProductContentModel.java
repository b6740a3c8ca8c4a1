/*
 * Wraps an ArrayList of KDGoodsModel as result on top of BaseModel2. It is null until set, not
 * empty.
 */
package com.torvinex.yxz.model;

import java.util.ArrayList;

public class ProductContentModel extends BaseModel2{
    private ArrayList<KDGoodsModel> result;

    public ArrayList<KDGoodsModel> getResult() {
        return result;
    }

    public void setResult(ArrayList<KDGoodsModel> result) {
        this.result = result;
    }
}
