/*
 * Extends BaseModel with an int id, an int totalPage and four text fields.
 */
package com.torvinex.yxz.model;

public class NewsEntity extends BaseModel {
    public int id;
    public int totalPage;
    public String category_id;
    public String title;
    public String url;
    public String add_time;
}
