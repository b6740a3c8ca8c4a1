package com.torvinex.yxz.model;

/**
 * One entry of a restaurant's menu grid (wap_index_slider): picture and name.
 */
public class MealMenuModel {

    /**
     * Null when absent, so check it before loading the picture.
     */
    private String pic;
    private String name;

    public String getPic() {
        return pic;
    }

    public String getName() {
        return name;
    }
}
