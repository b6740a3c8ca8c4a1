/*
 * Groups a shop's hot or discount category with its name, description and the KDGoodsModel goods
 * under it. All of these are read through getters only.
 */
package com.torvinex.yxz.model;

import java.util.ArrayList;

/**
 * @描述:店铺热销/优惠分类(cat_hot, cat_discount)
 */
public class HotModel {
    private String name;
    private String desc;
    private ArrayList<KDGoodsModel> good_list;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public ArrayList<KDGoodsModel> getGood_list() {
        return good_list;
    }
}
