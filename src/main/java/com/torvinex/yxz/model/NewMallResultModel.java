/*
 * Wraps a list of NewGoodModel items; the field is package-private and null until set.
 */
package com.torvinex.yxz.model;

import java.util.List;

public class NewMallResultModel {


    List<NewGoodModel> data;

    public List<NewGoodModel> getData() {
        return data;
    }

    public void setData(List<NewGoodModel> data) {
        this.data = data;
    }
}
