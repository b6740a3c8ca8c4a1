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

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public ArrayList<KDGoodsModel> getGood_list() {
        return good_list;
    }

    public void setGood_list(ArrayList<KDGoodsModel> good_list) {
        this.good_list = good_list;
    }
}
