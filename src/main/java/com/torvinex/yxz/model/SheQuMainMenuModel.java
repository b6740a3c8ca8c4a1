package com.torvinex.yxz.model;

/**
 * One entry of the community home's service menu (index_service_cat_list): icon, name and the link it opens.
 */
public class SheQuMainMenuModel {

    /**
     * No defaults: img, name or url is null when never filled.
     */
    private String img;
    private String name;
    private String url;

    public String getImg() {
        return img;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
