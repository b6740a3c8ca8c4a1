/*
 * Holds two search helper lists, hot areas and area categories, with plain accessors. Both stay
 * null until set.
 */
package com.torvinex.yxz.model;

import java.util.List;

public class HotelSearchResultModel {
    private List<HotAreaModel> hot_circle;
    private List<ThemeModel> circle_category;

    public List<HotAreaModel> getHot_circle() {
        return hot_circle;
    }

    public void setHot_circle(List<HotAreaModel> hot_circle) {
        this.hot_circle = hot_circle;
    }

    public List<ThemeModel> getCircle_category() {
        return circle_category;
    }

    public void setCircle_category(List<ThemeModel> circle_category) {
        this.circle_category = circle_category;
    }
}
