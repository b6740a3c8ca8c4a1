/*
 * Carries title, content and url strings plus BaseModel's error fields.
 */
package com.torvinex.yxz.model;

public class AccountManagerModel extends BaseModel {
    public String title;
    public String content;
    public String url;

}
