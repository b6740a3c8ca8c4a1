/*
 * Holds a title, a time string and two url strings.
 */
package com.torvinex.yxz.model;

public class CNewsModel extends BaseModel {
    public String title;
    public String add_time_s;
    public String url;
    public String more_url;
}
