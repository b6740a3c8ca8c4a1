package com.torvinex.yxz.model;

import java.util.List;

/**
 * A page of restaurants from new_meal: the stores and the number of pages.
 */
public class NewMealResultModel {

    /**
     * Null when absent, so check it before iterating.
     */
    private List<NewMealModel> content;
    private int page_all;

    public List<NewMealModel> getContent() {
        return content;
    }

    public int getPage_all() {
        return page_all;
    }
}
