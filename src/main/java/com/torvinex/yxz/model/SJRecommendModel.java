/*
 * Holds a named list of KDGoodsModel plus a good_count string. good_count is set separately and
 * never derived from good_list, so the two can disagree. The list is declared as ArrayList, so the
 * setter only takes that concrete type.
 */
package com.torvinex.yxz.model;

import java.util.ArrayList;

public class SJRecommendModel {
    private ArrayList<KDGoodsModel> good_list;
    private String name;
    private String good_count;

    public String getGood_count() {
        return good_count;
    }

    public void setGood_count(String good_count) {
        this.good_count = good_count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<KDGoodsModel> getGood_list() {
        return good_list;
    }

    public void setGood_list(ArrayList<KDGoodsModel> good_list) {
        this.good_list = good_list;
    }
}
