/*
 * Public display fields plus a nested KefuModel in kefu_info, null until assigned.
 */
package com.torvinex.yxz.model;

public class MineNewModel extends BaseModel {

    public String url;
    public String title;
    public String number;
    public String image;
    public String phone;

    public KefuModel kefu_info;
}
