/*
 * Holds app-wide settings as public fields: display names, area, payment settings, open flags, and
 * version data with a download url. It does not extend BaseModel, so it has no errorCode or
 * errorMsg; int fields read as 0 and strings as null when absent.
 */
package com.torvinex.yxz.model;

public class ConfigurationParametersModel {
    //酒楼名字
    public String meal_alias_name;
    public String group_alias_name;
    public String about;
    public String area_id;
    public String area_name;
    public String pay_alipay_app_pid;
    public String pay_alipay_app_private_key;
    public String new_pay_alipay_app_pid;
    public String new_pay_alipay_app_private_key;
    public String pay_weixinapp_appid;
    public String pay_weixinapp_appsecret;
    public String pay_weixinapp_mchid;
    public String pay_weixinapp_key;
    public int pay_alipay_app_open;
    public int many_city;
    public String pay_alipay_app_count;
    public int versionCode;
    public String versionName;
    public String android_download_url;
}
