/*
 * Holds the home-page payload: city info, weather, banners, slider and center ads, categories,
 * preference shops, a showcase ad, and the type and sort filters. Every field is a plain reference
 * or int that is stored exactly as set, with no initial values, so any list that was not set is
 * null rather than empty. The class does no processing of its own, so screens that read it must
 * deal with missing sections themselves.
 */
package com.torvinex.yxz.model;

import java.util.List;

public class KDNewResultModel {
    private CityInFoModel city_info;
    private List<BannerModel> banner_list;// banner
    private WeatherModel now_weather;// 天气状态+温度
    /**
     * A two-level list: each outer entry is itself a list of sliders, unlike center_slider, which
     * is flat.
     */
    private List<List<SliderModel>> slider_list;// 广告

    private List<BannerModel> center_adver_list;// 首页双广告位

    private List<MealCategoryFatherModel> category_list;// 分类

    private List<PreferenceModel> preference_shop_list;// 省钱专区--商店

    /**
     * An int whose default is 0 when unset; nothing here links it to whether preference_shop_list
     * has entries.
     */
    private int center_slider_type;// 是否有省钱专区
    /**
     * Stored on its own and never computed from slider_list, so it can differ from
     * slider_list.size().
     */
    private int slider_list_length;
    private OneImgModel showcase_adver; // 商家橱窗
    private List<TypeModel> type_list;
    private List<NewSortModel> sort_list;// 排序筛选

    /**
     * Single-level, unlike the nested slider_list.
     */
    private List<SliderModel> center_slider;// 双滑动广告

    public CityInFoModel getCity_info() {
        return city_info;
    }

    public void setCity_info(CityInFoModel city_info) {
        this.city_info = city_info;
    }

    public List<BannerModel> getCenter_adver_list() {
        return center_adver_list;
    }

    public void setCenter_adver_list(List<BannerModel> center_adver_list) {
        this.center_adver_list = center_adver_list;
    }

    public List<PreferenceModel> getPreference_shop_list() {
        return preference_shop_list;
    }

    public void setPreference_shop_list(List<PreferenceModel> preference_shop_list) {
        this.preference_shop_list = preference_shop_list;
    }

    public List<SliderModel> getCenter_slider() {
        return center_slider;
    }

    public void setCenter_slider(List<SliderModel> center_slider) {
        this.center_slider = center_slider;
    }

    public int getCenter_slider_type() {
        return center_slider_type;
    }

    public void setCenter_slider_type(int center_slider_type) {
        this.center_slider_type = center_slider_type;
    }

    public List<MealCategoryFatherModel> getCategory_list() {
        return category_list;
    }

    public OneImgModel getShowcase_adver() {
        return showcase_adver;
    }

    public void setShowcase_adver(OneImgModel showcase_adver) {
        this.showcase_adver = showcase_adver;
    }

    public int getSlider_list_length() {
        return slider_list_length;
    }

    public void setSlider_list_length(int slider_list_length) {
        this.slider_list_length = slider_list_length;
    }

    public WeatherModel getNow_weather() {
        return now_weather;
    }

    public void setNow_weather(WeatherModel now_weather) {
        this.now_weather = now_weather;
    }

    public List<BannerModel> getBanner_list() {
        return banner_list;
    }

    public void setBanner_list(List<BannerModel> banner_list) {
        this.banner_list = banner_list;
    }

    public List<List<SliderModel>> getSlider_list() {
        return slider_list;
    }

    public void setSlider_list(List<List<SliderModel>> slider_list) {
        this.slider_list = slider_list;
    }

    /**
     * The setter for category_list, kept apart from its getter; it stores the given reference.
     */
    public void setCategory_list(List<MealCategoryFatherModel> category_list) {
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
}
