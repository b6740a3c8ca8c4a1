package com.torvinex.yxz.model;

import java.util.List;

/**
 * A page of restaurants from new_cainixihuan_meal and the meal search: the stores and the number of pages.
 */
public class NewMealResultModel2 {

    /**
     * Same item type as NewMealResultModel.content; null when the key is absent.
     */
    private List<NewMealModel> store_list;
    private int totalPage;

    public List<NewMealModel> getStore_list() {
        return store_list;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
