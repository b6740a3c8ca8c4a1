/*
 * Holds name, address and url strings plus BaseModel's error fields.
 */
package com.torvinex.yxz.model;

public class CommunitySearchModel extends BaseModel{
    public String name;
    public String address;
    public String url;
}
