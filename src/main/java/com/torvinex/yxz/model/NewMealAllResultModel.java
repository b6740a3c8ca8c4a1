/*
 * Groups five lists for one screen of data, each behind a plain getter and setter pair:
 * BannerModel entries, SliderModel entries, category parents, areas and sort options.
 */
package com.torvinex.yxz.model;

import java.util.List;

public class NewMealAllResultModel {

    private List<BannerModel> adver;

    /**
     * Spelled sliber, and the accessor names getSliber and setSliber follow that spelling, so
     * rename all of them together.
     */
    private List<SliderModel> sliber;

    private List<MealCategoryFatherModel> category_list;

    private List<NewAreadModel> area_list;

    private List<NewMealSortModel> sort_list;

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes show up in this
     * object.
     */
    public List<NewMealSortModel> getSort_list() {
        return sort_list;
    }

    public void setSort_list(List<NewMealSortModel> sort_list) {
        this.sort_list = sort_list;
    }

    public List<NewAreadModel> getArea_list() {
        return area_list;
    }

    public void setArea_list(List<NewAreadModel> area_list) {
        this.area_list = area_list;
    }

    public List<MealCategoryFatherModel> getCategory_list() {
        return category_list;
    }

    public void setCategory_list(List<MealCategoryFatherModel> category_list) {
        this.category_list = category_list;
    }

    public List<SliderModel> getSliber() {
        return sliber;
    }

    public void setSliber(List<SliderModel> sliber) {
        this.sliber = sliber;
    }

    public List<BannerModel> getAdver() {
        return adver;
    }

    public void setAdver(List<BannerModel> adver) {
        this.adver = adver;
    }
}
