/*
 * Stand-in for the Umeng share SDK's com.umeng.socialize.bean.SHARE_MEDIA (sign-in/share service, not served by Maven Central).
 * Plain stand-in: the platforms the app names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    SINA,
    FACEBOOK
}
