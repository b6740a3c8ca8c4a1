/*
 * Bundles four lists, each of its own model type, and two strings, news_url and activity_listurl.
 * Every field is independent and null until set, and getters hand back the stored lists
 * themselves, so edits through them change this object.
 */
package com.torvinex.yxz.model;

import java.util.List;

public class SheQuResultModel {
    /**
     * The field, getter and setter all use the spelling silider. Rename them together or the
     * accessor names drift from the field.
     */
    private List<SliderModel> silider_list;
    private List<SheQuMainMenuModel> index_service_cat_list;
    /**
     * Stored separately from news_list; nothing ties this string to the list's contents.
     */
    private String news_url;
    private List<SheQuNewsModel> news_list;
    private List<SheQuActivityModel> activity_list;
    /**
     * Like news_url, set on its own and not derived from activity_list.
     */
    private String activity_listurl;

    public String getActivity_listurl() {
        return activity_listurl;
    }

    public void setActivity_listurl(String activity_listurl) {
        this.activity_listurl = activity_listurl;
    }

    public List<SheQuActivityModel> getActivity_list() {
        return activity_list;
    }

    public void setActivity_list(List<SheQuActivityModel> activity_list) {
        this.activity_list = activity_list;
    }

    public String getNews_url() {
        return news_url;
    }

    public void setNews_url(String news_url) {
        this.news_url = news_url;
    }

    public List<SheQuNewsModel> getNews_list() {
        return news_list;
    }

    public void setNews_list(List<SheQuNewsModel> news_list) {
        this.news_list = news_list;
    }

    public List<SheQuMainMenuModel> getIndex_service_cat_list() {
        return index_service_cat_list;
    }

    public void setIndex_service_cat_list(List<SheQuMainMenuModel> index_service_cat_list) {
        this.index_service_cat_list = index_service_cat_list;
    }

    public List<SliderModel> getSilider_list() {
        return silider_list;
    }

    public void setSilider_list(List<SliderModel> silider_list) {
        this.silider_list = silider_list;
    }
}
