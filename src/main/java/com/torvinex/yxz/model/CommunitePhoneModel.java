/*
 * Holds phone, name and f_name strings plus BaseModel's error fields.
 */
package com.torvinex.yxz.model;

public class CommunitePhoneModel extends BaseModel{
    public String phone;
    public String name;
    public String f_name;
}
