package com.torvinex.yxz.server;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for WeChat's sign-in web API (https://api.weixin.qq.com, DataUtil.getAccess_token / getWeiXinUserInfos; the system
 * property yxz.weixin points the app at StandInServer, which hands these two paths here). Plain: no accounts, nothing kept; each
 * answer follows what it is given, in the shape of WeChat's own (no errorCode wrapper):
 *   /sns/oauth2/access_token?code=C   ->  openid "openid-C", access_token "token-openid-C", unionid "union-openid-C"
 *   /sns/userinfo?access_token=T&openid=O  ->  the user O (nickname 微信用户) when T is the token of O, else errcode 40001
 * An empty code answers errcode 40029 (invalid code), as WeChat does.
 */
final class WeixinStandIn {

    private WeixinStandIn() {
    }

    /** The answer to "sns/oauth2/access_token" or "sns/userinfo". */
    static String answer(StandInServer.Recorded r) {
        try {
            if (r.endpoint().equals("sns/oauth2/access_token")) {
                String code = r.param("code");
                if (code == null || code.isEmpty()) {
                    return error(40029, "invalid code");
                }
                // appid, secret and grant_type are ignored here and a code can be reused, unlike
                // WeChat, which checks them and accepts each code once.
                String openid = "openid-" + code;
                return new JSONObject().put("access_token", "token-" + openid).put("expires_in", 7200)
                        .put("refresh_token", "refresh-" + openid).put("openid", openid).put("scope", "snsapi_userinfo")
                        .put("unionid", "union-" + openid).toString();
            }
            String openid = r.param("openid");
            if (openid == null || openid.isEmpty() || !("token-" + openid).equals(r.param("access_token"))) {
                return error(40001, "invalid credential, access_token is invalid or not latest");
            }
            return new JSONObject().put("openid", openid).put("nickname", "微信用户").put("sex", 1).put("language", "zh_CN")
                    .put("city", "").put("province", "").put("country", "CN").put("headimgurl", "")
                    .put("unionid", "union-" + openid).toString();
        } catch (JSONException e) {
            return error(-1, "system error");
        }
    }

    private static String error(int code, String msg) {
        return "{\"errcode\":" + code + ",\"errmsg\":" + JSONObject.quote(msg) + "}";
    }
}
