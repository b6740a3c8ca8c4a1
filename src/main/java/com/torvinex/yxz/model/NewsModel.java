/*
 * A public pair of strings, cat_name and title, with no behavior.
 */
package com.torvinex.yxz.model;

public class NewsModel {

    public String cat_name;
    public String title;

}
