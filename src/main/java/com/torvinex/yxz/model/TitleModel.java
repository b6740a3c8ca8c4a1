/*
 * Holds name, description, picture and link as public fields without accessors.
 */
package com.torvinex.yxz.model;

/**
 * @描述:头部昨天今天
 */
public class TitleModel {
    public String name;
    public String des;
    public String pic;
    public String url;
}
