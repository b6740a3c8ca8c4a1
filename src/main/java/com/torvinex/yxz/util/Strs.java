/*
 * Holds shared constants: preference keys for first launch, login and push registration, the key
 * under which a phone number is cached, SMS content URIs, a request query fragment and a location
 * page URL.
 */
package com.torvinex.yxz.util;

/**
 * @file 存放基础字段的类
 */
public class Strs {
    // 第一次进入APP标示位
    public static final String SYS_SET_FIRST_PREF = "first_pref";
    // 首次登录
    public static final String SYS_SET_FIRSTIN = "syssetfirstin";
    // 是否登陆
    public static final String SYS_ISLOGIN = "isLogin";
    // 是否注册了推送服务
    public static final String SYS_ISREGISTER = "isRegister";

    public static final String APPSTATUS = "com.bahl.lifepass.appstatus";

    // 存储本地临时电话号码的字段
    public static final String SYS_DATA_PHONE = "sysdataphone";

    public static final String SMS_URI_ALL = "content://sms/";
    /**
     * SmsReceiverCS parses this URI to read the inbox after each change.
     */
    public static final String SYS_SMSCONTENT = "content://sms/inbox";
    // 计算器跑腿方式
    public static final String PAOTUI = "c=Service&a=publish_detail";


    /**
     * Unlike the other fields this one is not final, so it can be reassigned at run time.
     */
    public static String locateUrl = "http://hf.vendor.example/wap.php?g=Wap&c=Merchant&a=around";


}
