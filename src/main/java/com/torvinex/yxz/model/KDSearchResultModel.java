/*
 * Holds a themed goods list: the subject's name and picture plus its KDGoodsModel goods. All of
 * these are read through getters only.
 */
package com.torvinex.yxz.model;

import java.util.ArrayList;

/**
 * @描述:专题商品结果model
 */
public class KDSearchResultModel {
    private String subject_name;
    private String subject_pic;
    private ArrayList<KDGoodsModel> good_list;

    public String getSubject_name() {
        return subject_name;
    }

    public String getSubject_pic() {
        return subject_pic;
    }

    public ArrayList<KDGoodsModel> getGood_list() {
        return good_list;
    }
}
