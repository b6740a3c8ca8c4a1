/*
 * Serializable holder of public String fields for one phone number entry.
 */
package com.torvinex.yxz.model;

import java.io.Serializable;

/**
 * 市内通用手机号实体类
 */
public class HuHaoModel implements Serializable {
    public String address;
    public String pigcms_id;
    public String url;
    public String usernum;
}
