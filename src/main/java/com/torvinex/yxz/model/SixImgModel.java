package com.torvinex.yxz.model;

/**
 * One picture of the group-buy page's centre block (3, 4 or 5 pictures, with or without text):
 * picture, title, sub title and the link it opens.
 */
public class SixImgModel {
    /**
     * Any field, sub_name included, is null when never filled; nothing supplies a default.
     */
    private String name;
    private String sub_name;
    private String pic;
    private String url;

    public String getName() {
        return name;
    }

    public String getSub_name() {
        return sub_name;
    }

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }
}
