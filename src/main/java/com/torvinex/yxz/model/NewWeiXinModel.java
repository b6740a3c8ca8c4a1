/*
 * Holds seven public string fields, with appid and wxpackage declared on a single line.
 */
package com.torvinex.yxz.model;

public class NewWeiXinModel {
    public String noncestr;
    public String prepayid;
    public String timestamp;
    public String sign;
    public String partnerid;
    public String appid,wxpackage;
}
