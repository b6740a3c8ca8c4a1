package com.torvinex.yxz.model;

/**
 * One entry of the community home's service menu (index_service_cat_list): icon, name and the link it opens.
 */
public class SheQuMainMenuModel {

    private String img;
    private String name;
    private String url;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
