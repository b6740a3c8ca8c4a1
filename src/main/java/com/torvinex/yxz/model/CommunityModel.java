package com.torvinex.yxz.model;

/**
 * 小区页面model
 */
public class CommunityModel {
    /**
     * All fields are strings, including house_open.
     */
    public String name;//小区名称
    public String house_open;//户数
    public String img;//图片
    public String url;//跳转链接
}
