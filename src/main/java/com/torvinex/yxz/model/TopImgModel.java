/*
 * Holds a name, picture, link and id as public String fields.
 */
package com.torvinex.yxz.model;

/**
 * @描述:顶部导航model
 */
public class TopImgModel {
    public String name;
    public String pic;
    public String url;
    public String imgId;
}
