/*
 * Holds an entry's id, image, title, urls and counts; the counts are strings and need parsing
 * before any arithmetic.
 */
package com.torvinex.yxz.model;

public class BBSModel extends BaseModel {
    public String aricle_id;
    public String aricle_img;
    public String aricle_title;
    public String aricle_comment_num;
    public String aricle_praise_num;
    public String update_time;
    public String url;
    public String more_url;
}
