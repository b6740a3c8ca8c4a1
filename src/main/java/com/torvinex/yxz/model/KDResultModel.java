/*
 * Holds the category, sort and type filter lists along with banner, slider and advert lists for
 * one result screen. Each setter stores the given reference, and no field has an initial value, so
 * unset lists are null. Here slider_list is a flat list, unlike the nested one in
 * KDNewResultModel.
 */
package com.torvinex.yxz.model;

import java.util.List;

public class KDResultModel {

    private List<CategoryFatherModel> category_list;// 分类
    private List<NewSortModel> sort_list;// 排序筛选
    private List<TypeModel> type_list;// 列表筛选
    private List<BannerModel> banner_list;// 首页banner
    /**
     * slider_list and adver_list share the SliderModel element type but are separate lists, filled
     * and read on their own.
     */
    private List<SliderModel> slider_list;// 首页滑动广告
    private List<SliderModel> adver_list;// 首页广告

    public List<CategoryFatherModel> getCategory_list() {
        return category_list;
    }

    public void setCategory_list(List<CategoryFatherModel> category_list) {
        this.category_list = category_list;
    }

    public List<NewSortModel> getSort_list() {
        return sort_list;
    }

    public void setSort_list(List<NewSortModel> sort_list) {
        this.sort_list = sort_list;
    }

    public List<TypeModel> getType_list() {
        return type_list;
    }

    public void setType_list(List<TypeModel> type_list) {
        this.type_list = type_list;
    }

    public List<BannerModel> getBanner_list() {
        return banner_list;
    }

    public void setBanner_list(List<BannerModel> banner_list) {
        this.banner_list = banner_list;
    }

    public List<SliderModel> getSlider_list() {
        return slider_list;
    }

    public void setSlider_list(List<SliderModel> slider_list) {
        this.slider_list = slider_list;
    }

    public List<SliderModel> getAdver_list() {
        return adver_list;
    }

    public void setAdver_list(List<SliderModel> adver_list) {
        this.adver_list = adver_list;
    }
}
