/*
 * Holds a public title and url pair, plus the inherited errorCode and errorMsg.
 */
package com.torvinex.yxz.model;

public class AboutUsModel extends BaseModel {
    public String title;
    public String url;
}
