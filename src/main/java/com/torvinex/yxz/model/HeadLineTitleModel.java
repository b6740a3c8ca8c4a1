/*
 * Holds two category-name and title pairs; the second pair uses the 2-suffixed fields.
 */
package com.torvinex.yxz.model;

/**
 * 头条标题对象
 */
public class HeadLineTitleModel {
    public String cat_name;
    public String title;

    public String cat_name2;
    public String title2;
}
