package com.torvinex.yxz.util;

import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.AboutUsModel;
import com.torvinex.yxz.model.AroundMersModel;
import com.torvinex.yxz.model.CommnuityListModel;
import com.torvinex.yxz.model.CommnuityModel;
import com.torvinex.yxz.model.HongBaoModel;
import com.torvinex.yxz.model.MainPageModel;
import com.torvinex.yxz.model.MineNewModel;
import com.torvinex.yxz.model.NewUserModel;
import com.torvinex.yxz.model.NewsEntity;
import com.torvinex.yxz.model.NewsTitleModel;
import com.torvinex.yxz.model.Node;
import com.torvinex.yxz.model.PTHongBaoModel;
import com.torvinex.yxz.model.PayWayModel;
import com.torvinex.yxz.model.WeiXinGetTokenModel;
import com.torvinex.yxz.model.WeiXinUserInfoModel;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络数据解析
 */
public class ParserUtil {

    /**
     * Holds the error code of the most recently parsed response. Every parser below overwrites it,
     * so its value only reflects the last call.
     */
    private static String ERRORCODE;
    /**
     * Holds the error message of the most recently parsed response. It is overwritten together
     * with ERRORCODE on every call.
     */
    private static String ERRORMSG;

    /**
     * 个人中心解析：返回用户信息和推荐列表
     */
    public static List parserUserCenter_new_kd(String strJSon) {
        // Result layout: index 0 is always a NewUserModel and index 1 is always a List of
        // MineNewModel. Callers read the two entries by position.
        List listAllData = new ArrayList();
        NewUserModel userModelNew = new NewUserModel();
        List lisReferrals = new ArrayList();
        // A null input returns null rather than an empty list. This lets callers tell "no
        // response" apart from "no data".
        if (strJSon == null) return null;
        JSONObject jsonAllData = null;

        try {
            jsonAllData = new JSONObject(strJSon);

            // optString returns an empty string for a missing key. A response without these fields
            // therefore fails the check below.
            ERRORCODE = jsonAllData.optString(Node.errorCode);
            ERRORMSG = jsonAllData.optString(Node.errorMsg);

            // A response counts as successful only when the code is exactly "0" and the message is
            // exactly "success". Anything else returns null.
            if (ERRORCODE == null || !ERRORCODE.equals("0") || (ERRORMSG == null || !ERRORMSG.equals("success")))
                return null;

            // When "result" is absent, the method still returns the two-entry list. The user model
            // is then blank and the referral list is empty.
            JSONObject content = jsonAllData.optJSONObject("result");

            if (content == null) {

            } else {
                //用户信息
                JSONObject jsonUser = content.optJSONObject("user");
                JSONObject jsonUser_link = content.optJSONObject("user_link");

                if (null != jsonUser) {
                    userModelNew.phone = jsonUser.optString("phone");
                    userModelNew.nickname = jsonUser.optString("nickname");
                    userModelNew.now_money = jsonUser.optString("now_money");
                    userModelNew.score_count = jsonUser.optString("score_count");
                    // The link URLs are read only when both "user" and "user_link" are present.
                    // Otherwise score_url and level_url keep their defaults.
                    if (null != jsonUser_link) {
                        userModelNew.score_url = jsonUser_link.optString("score_url");
                        userModelNew.level_url = jsonUser_link.optString("level_url");
                    }
                    // optDouble yields NaN, not 0, when "frozen_money" is missing or not numeric.
                    userModelNew.frozen_money = jsonUser.optDouble("frozen_money");
                    userModelNew.frozen_reason = jsonUser.optString("frozen_reason");
                    userModelNew.frozen_time = jsonUser.optString("frozen_time");
                    userModelNew.level = jsonUser.optString("level");
                    userModelNew.avatar = jsonUser.optString("avatar");

                    // The scroll fields are filled only inside the user branch. Without a "user"
                    // object they stay unset even if "scroll_msg" is present.
                    userModelNew.scroll_image = content.optString("scroll_image");

                    JSONArray jSon_scroll = content.optJSONArray("scroll_msg");
                    if (null != jSon_scroll && 0 != jSon_scroll.length()) {
                        StringBuilder sb = new StringBuilder();
                        // Items are joined with three spaces, and a trailing separator is kept.
                        // For example, ["a","b"] becomes "a   b   ".
                        for (int j = 0, l = jSon_scroll.length(); j < l; j++) {
                            sb.append(jSon_scroll.optString(j));
                            sb.append("   ");
                        }
                        String s_string = sb.toString();
                        userModelNew.scrollString = s_string;
                    }

                }

                //推荐信息
                JSONArray json = content.optJSONArray("discount");
                // Referrals are parsed independently of "user". A missing or empty "discount"
                // array leaves index 1 as an empty list.
                if (null != json && 0 != json.length()) {
                    for (int i = 0, l = json.length(); i < l; i++) {
                        JSONObject jsonItem = json.optJSONObject(i);
                        MineNewModel referrals = new MineNewModel();
                        referrals.title = jsonItem.optString("title");
                        referrals.url = jsonItem.optString("url");
                        referrals.number = jsonItem.optString("number");
                        referrals.image = jsonItem.optString("pic_url");
                        lisReferrals.add(referrals);
                    }
                }

            }

            // Entries are added in this order because callers depend on the fixed positions.
            listAllData.add(userModelNew);
            listAllData.add(lisReferrals);
            return listAllData;
        } catch (JSONException e) {

            return null;
        }
    }

    /**
     * 个人中心列表解析
     */
    public static List parserUserCenter_new2(String strJSon){

        // Returns a flat list of MineNewModel. It is empty when "result" is missing or empty, and
        // null on bad input or a failed status.
        List list=new ArrayList();
        JSONObject jsonAllData=null;

        if(strJSon==null)return null;

        try{
            jsonAllData=new JSONObject(strJSon);

            ERRORCODE = jsonAllData.optString(Node.errorCode);
            ERRORMSG = jsonAllData.optString(Node.errorMsg);


            if (ERRORCODE == null
                    || !ERRORCODE.equals("0")
                    || ERRORMSG == null
                    || !ERRORMSG.equals("success")){
                return null;
            } else {
                // Here "result" is expected to be an array, unlike the object form used by the
                // other user-center parsers.
                JSONArray jsonArray =   jsonAllData.optJSONArray("result");
                if (jsonArray == null || jsonArray.length() ==0){
                }else{
                    for (int i = 0,len = jsonArray.length();i < len; i++){
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        MineNewModel model =new MineNewModel();

                        model.number = jsonObject.optString("number");
                        model.title = jsonObject.optString("title");
                        model.url = jsonObject.optString("url");
                        list.add(model);

                    }
                }
            }



        }catch (JSONException e){
            return null;
        }


        return list;


    }

    /**
     * 个人中心解析
     *
     * @param strJSon
     * @return
     */
    public static List parserUserCenterForCommunity(
            String strJSon) {
        // Mixed-type list: when "user" exists, index 0 is a MainPageModel, and each following
        // entry is a List of MainPageModel, one per inner array of "list".
        List list = new ArrayList();
        JSONObject jsonAllData = null;
        if (strJSon == null)
            return null;
        try {
            jsonAllData = new JSONObject(strJSon);

            ERRORCODE = jsonAllData.optString(Node.errorCode);
            ERRORMSG = jsonAllData.optString(Node.errorMsg);

            if (ERRORCODE == null
                    || !ERRORCODE.equals("0")
                    || ERRORMSG == null
                    || !ERRORMSG.equals("success")) {
                return null;
            } else {
                JSONObject content = jsonAllData.optJSONObject("result");

                if (content == null) {

                } else {

                    //用户信息
                    JSONObject user = content.optJSONObject("user");

                    if (user != null) {
                        MainPageModel model = new MainPageModel();
                        model.nickname = user.optString("name");
                        model.url = user.optString("url");
                        model.avatar = user.optString("avatar");
                        model.address = user.optString("address");
                        // The server field "usernum" is stored in the code field.
                        model.code = user.optString("usernum");
                        model.img = user.optString("img");
                        model.money = user.optString("money");
                        model.score = user.optString("score");
                        model.level = user.optString("level");
                        model.my_money_url = user.optString("my_money_url");
                        list.add(model);
                    }

                    JSONArray jsonArray = content.optJSONArray("list");
                    if (null != jsonArray) {
                        int lenI = jsonArray.length();
                        if (0 != lenI) {

                            for (int i = 0; i < lenI; i++) {
                                // "list" is an array of arrays. Each non-empty inner array becomes
                                // one sub-list. Empty or non-array entries are skipped, so there
                                // are no gaps of empty lists.
                                JSONArray item = jsonArray.optJSONArray(i);
                                if (item != null && 0 != item.length()) {
                                    List subMineFra = new ArrayList();
                                    int lenJ = item.length();
                                    for (int j = 0; j < lenJ; j++) {
                                        JSONObject jsonItem = item.optJSONObject(j);
                                        MainPageModel subModel = new MainPageModel();
                                        subModel.title = jsonItem.optString("title");
                                        subModel.image = jsonItem.optString("img");
                                        subModel.url = jsonItem.optString("url");
                                        subMineFra.add(subModel);
                                    }
                                    list.add(subMineFra);
                                }
                            }
                        }
                    }

                }
            }

            return list;
        } catch (JSONException e) {

            return null;
        }
    }


    /**
     * 拿到tokens
     *
     * @param jsonData
     * @return
     */
    public static WeiXinGetTokenModel getTokens(String jsonData) {
        // This is a raw token response, not wrapped in errorCode/errorMsg, so no status check is
        // done here.
        WeiXinGetTokenModel weiXinGetTokenModel = new WeiXinGetTokenModel();
        if (jsonData == null) {
            return null;
        }
        try {
            // Any response whose text contains "40003" anywhere is treated as a failure and
            // returns null before parsing.
            if (jsonData.contains("40003")) {
                return null;
            } else {
                JSONObject js = null;
                js = new JSONObject(jsonData);
                weiXinGetTokenModel.access_token = js.optString("access_token");
                // expires_in is kept as a string. A numeric JSON value is converted to its text
                // form by optString.
                weiXinGetTokenModel.expires_in = js.optString("expires_in");
                weiXinGetTokenModel.refresh_token = js.optString("refresh_token");
                weiXinGetTokenModel.openid = js.optString("openid");
                weiXinGetTokenModel.scope = js.optString("scope");
                weiXinGetTokenModel.unionid = js.optString("unionid");

                return weiXinGetTokenModel;
            }

        } catch (JSONException e) {
            return null;
        }


    }

    /**
     * 拿到微信用户信息
     *
     * @param jsonData
     * @return
     */
    public static WeiXinUserInfoModel getWeiXinUser(String jsonData) {
        WeiXinUserInfoModel weiXinUserModel = new WeiXinUserInfoModel();

        if (jsonData == null) {
            return null;
        }
        try {

            // Uses the same substring rule as getTokens: text containing "40003" returns null.
            if (jsonData.contains("40003")) {
                return null;
            } else {
                JSONObject js = new JSONObject(jsonData);

                weiXinUserModel.openid = js.optString("openid");
                weiXinUserModel.nickname = js.optString("nickname");
                weiXinUserModel.language = js.optString("language");
                // optInt gives 0 when "sex" is missing.
                weiXinUserModel.sex = js.optInt("sex");
                weiXinUserModel.headimgurl = js.optString("headimgurl");
                weiXinUserModel.unionid = js.optString("unionid");
                weiXinUserModel.unionid = js.optString("unionid");
                return weiXinUserModel;
            }

        } catch (JSONException e) {
            return null;
        }

    }

    /**
     * 解析支付方式
     *
     * @param data
     * @return
     */
    public static List getPayWay(String data) {
        // Returns PayWayModel entries. Only the server-supplied methods carry the order details.
        // The manually added WeChat and Alipay entries after the loop carry just a name and a
        // type.
        List list = new ArrayList();
        JSONObject jsonHtml = null;

        if (data == null)
            return null;
        try {
            jsonHtml = new JSONObject(data);
            ERRORCODE = jsonHtml.optString(Node.errorCode);
            ERRORMSG = jsonHtml.optString(Node.errorMsg);

            if (ERRORCODE == null
                    || !ERRORCODE.equals("0")
                    || ERRORMSG == null
                    || !ERRORMSG.equals("success"))
                return null;
            JSONObject jsonObject = jsonHtml.optJSONObject("result");


            // A missing "result" returns null, not an empty list.
            if (null == jsonObject) {

                return null;
            }
            //订单信息，存到每种支付方式里
            String s_order_type = jsonObject.optJSONObject("order_info").optString("order_type");
            String s_order_name = jsonObject.optJSONObject("order_info").optString("order_name");
            String s_order_num = jsonObject.optJSONObject("order_info").optString("order_num");
            String s_order_price = jsonObject.optJSONObject("order_info").optString("order_price");
            String s_order_total_money = jsonObject.optJSONObject("order_info").optString("order_total_money");
            String s_order_txt_type = jsonObject.optJSONObject("order_info").optString("order_txt_type");


            // optDouble yields NaN for any missing amount, so callers see NaN rather than 0.
            double d_now_coupon = jsonObject.optDouble("now_coupon");
            double d_merchant_balance = jsonObject.optDouble("merchant_balance");
            double d_pay_money = jsonObject.optDouble("pay_money");
            //现有金额
            double d_now_moeny = jsonObject.optJSONObject("now_user").optDouble("now_money");

            int i_show_card = jsonObject.optInt("show_card");

            int i_show_pay_info = jsonObject.optInt("show_pay_info");

            // Note the cross naming: "notOffline" is read into i_card_pay_merchant and "notOnline"
            // into i_card_pay_gov. Both are stored back under their JSON names.
            int i_card_pay_merchant = jsonObject.optInt("notOffline");
            int i_card_pay_gov = jsonObject.optInt("notOnline");

            // 微信优惠金额

            String s_app_cheap = jsonObject.optJSONObject("cheap_info").optString("wx_cheap");

            //积分抵扣
            int i_score_can_use_count = jsonObject.optJSONObject("score").optInt("score_can_use_count");

            String s_score_deducte = jsonObject.optJSONObject("score").optString("score_deducte");

            int i_user_score_use_condition = jsonObject.optJSONObject("score").optInt("user_score_use_condition");

            JSONArray jArray = jsonObject.optJSONArray("pay_method");


            // With no server methods, WeChat is returned as the single full entry holding the
            // order data. Alipay is added only when SHTApp.pay_alipay_app_open is 1.
            if (jArray == null || jArray.length() == 0) {

                PayWayModel hlportmodel = new PayWayModel();
                hlportmodel.order_type = s_order_type;
                hlportmodel.order_name = s_order_name;
                hlportmodel.order_num = s_order_num;
                hlportmodel.app_cheap = s_app_cheap;
                hlportmodel.order_price = s_order_price;
                hlportmodel.order_total_money = s_order_total_money;
                hlportmodel.now_coupon = d_now_coupon;
                hlportmodel.merchant_balance = d_merchant_balance;
                hlportmodel.pay_money = d_pay_money;
                hlportmodel.show_card = i_show_card;
                hlportmodel.order_txt_type = s_order_txt_type;
                hlportmodel.show_pay_info = i_show_pay_info;
                hlportmodel.notOffline = i_card_pay_merchant;
                hlportmodel.notOnline = i_card_pay_gov;
                hlportmodel.now_money = d_now_moeny;
                hlportmodel.score_can_use_count = i_score_can_use_count;
                hlportmodel.dikouCounts = s_score_deducte;
                hlportmodel.use_condition_counts = i_user_score_use_condition;
                hlportmodel.name =
                        "微信支付";
                hlportmodel.type = "weixin";
                list.add(hlportmodel);


                // The Alipay option is controlled by an app-wide flag, not by the response.
                if (SHTApp.pay_alipay_app_open == 1) {

                    PayWayModel payWayModel = new PayWayModel();
                    payWayModel.name = "支付宝支付";
                    payWayModel.type = "myalipay";
                    list.add(payWayModel);

                }


                return list;
            }


            // Each server method copies the same order-level values, so any entry can be used to
            // show the order.
            for (int i = 0; i < jArray.length(); i++) {
                PayWayModel payWayModel = new PayWayModel();
                JSONObject jsobj = jArray.optJSONObject(i);
                payWayModel.name = jsobj.optString("name");
                payWayModel.type = jsobj.optString("type");
                payWayModel.pic = jsobj.optString("pic");

                payWayModel.order_type = s_order_type;
                payWayModel.order_name = s_order_name;
                payWayModel.order_num = s_order_num;
                payWayModel.app_cheap = s_app_cheap;
                payWayModel.order_price = s_order_price;
                payWayModel.order_total_money = s_order_total_money;
                payWayModel.now_coupon = d_now_coupon;
                payWayModel.merchant_balance = d_merchant_balance;
                payWayModel.pay_money = d_pay_money;
                payWayModel.show_card = i_show_card;
                payWayModel.order_txt_type = s_order_txt_type;
                payWayModel.show_pay_info = i_show_pay_info;
                payWayModel.notOffline = i_card_pay_merchant;
                payWayModel.notOnline = i_card_pay_gov;
                payWayModel.now_money = d_now_moeny;
                payWayModel.score_can_use_count = i_score_can_use_count;
                payWayModel.dikouCounts = s_score_deducte;
                payWayModel.use_condition_counts = i_user_score_use_condition;

                list.add(payWayModel);


            }

            //手动添加 微信支付和支付宝支付


            PayWayModel payWayModel_weixin = new PayWayModel();
            payWayModel_weixin.name = "微信支付";
            payWayModel_weixin.type = "weixin";

            list.add(payWayModel_weixin);


            if (SHTApp.pay_alipay_app_open == 1) {

                PayWayModel payWayModelzfb = new PayWayModel();
                payWayModelzfb.name = "支付宝支付";
                payWayModelzfb.type = "myalipay";
                list.add(payWayModelzfb);
            }



        } catch (JSONException e) {

            return null;
        }
        return list;
    }

    /**
     * Parses discount cards into HongBaoModel. A missing or empty "result" returns null here, not
     * an empty list.
     */
    public static List getDisCountCard(String data) {

        List list = new ArrayList();
        JSONObject jsonObject = null;
        if (data == null)
            return null;
        try {
            jsonObject = new JSONObject(data);
            ERRORCODE = jsonObject.optString(Node.errorCode);
            ERRORMSG = jsonObject.optString(Node.errorMsg);

            if (ERRORCODE == null
                    || !ERRORCODE.equals("0")
                    || ERRORMSG == null
                    || !ERRORMSG.equals("success"))
                return null;

            JSONArray jsonHtml = jsonObject.optJSONArray("result");

            if (jsonHtml == null || jsonHtml.length() == 0) {

                return null;
            }

            for (int i = 0; i < jsonHtml.length(); i++) {
                JSONObject jsonObject1 = jsonHtml.optJSONObject(i);
                HongBaoModel hongBaoModel = new HongBaoModel();
                hongBaoModel.card_id = jsonObject1.optString("card_id");
                hongBaoModel.title = jsonObject1.optString("title");
                hongBaoModel.price = jsonObject1.optDouble("price");
                // Timestamps arrive in seconds and are scaled to milliseconds. For example, 60
                // becomes 60000. A missing field gives 0.
                hongBaoModel.create_time = Utils.changeToTime(jsonObject1.optLong("statdate") * 1000);
                hongBaoModel.out_time = Utils.changeToTime(jsonObject1.optLong("enddate") * 1000);

                list.add(hongBaoModel);

            }

        } catch (JSONException e) {

            return null;
        }

        return list;
    }

    /**
     * Parses platform coupons into PTHongBaoModel. A missing or empty "result" returns null.
     */
    public static List getPTDisCountCard(String data) {
        List list = new ArrayList();
        JSONObject jsonObject = null;
        if (data == null)
            return null;

        try {
            jsonObject = new JSONObject(data);
            ERRORCODE = jsonObject.optString(Node.errorCode);
            ERRORMSG = jsonObject.optString(Node.errorMsg);

            if (ERRORCODE == null
                    || !ERRORCODE.equals("0")
                    || ERRORMSG == null
                    || !ERRORMSG.equals("success"))
                return null;
            JSONArray jsonHtml = jsonObject.optJSONArray("result");

            if (jsonHtml == null || jsonHtml.length() == 0)
                return null;

            for (int i = 0, len = jsonHtml.length(); i < len; i++) {
                JSONObject object = jsonHtml.optJSONObject(i);

                PTHongBaoModel model = new PTHongBaoModel();
                // The server field "id" is stored as coupon_id.
                model.coupon_id = object.optString("id");

                model.cate_name = object.optString("cate_name");

                model.discount = object.optDouble("discount");

                // Seconds are converted to milliseconds, as in getDisCountCard.
                model.start_time = Utils.changeToTime(object.optLong("start_time") * 1000);
                model.end_time = Utils.changeToTime(object.optLong("end_time") * 1000);

                list.add(model);
            }

        } catch (JSONException e) {

            return null;
        }

        return list;
    }

    /**
     * 支付成功后返回
     *
     * @param content
     * @return
     */
    public static String weiXinPaySuccess(String content) {

        JSONObject jsonObject = null;
        if (content == null) {
            return null;
        }
        try {

            jsonObject = new JSONObject(content);

            ERRORCODE = jsonObject.optString(Node.errorCode);
            ERRORMSG = jsonObject.optString(Node.errorMsg);

            if (ERRORCODE == null
                    || !ERRORCODE.equals("0")
                    || ERRORMSG == null
                    || !ERRORMSG.equals("success"))
                return null;

            // Returns the "result" value as text. This is an empty string when the key is missing,
            // and null only on a failed status or bad JSON.
            return jsonObject.optString("result");
        } catch (JSONException e) {

            return null;
        }
    }

    /**
     * 查找周边商户
     */

    public static List searchAroundMers(String data) {

        // Unlike the coupon parsers, a missing or empty "result" returns an empty list. Null means
        // a failed status or bad input.
        List list = new ArrayList();

        JSONObject jsonObject = null;
        if (data == null)
            return null;
        try {
            jsonObject = new JSONObject(data);
            ERRORCODE = jsonObject.optString(Node.errorCode);
            ERRORMSG = jsonObject.optString(Node.errorMsg);

            if (ERRORCODE == null
                    || !ERRORCODE.equals("0")
                    || ERRORMSG == null
                    || !ERRORMSG.equals("success"))
                return null;

            JSONArray jsonHtml = jsonObject.optJSONArray("result");

            if (jsonHtml == null || jsonHtml.length() == 0)
                return list;

            for (int i = 0; i < jsonHtml.length(); i++) {

                AroundMersModel aroundMersModel = new AroundMersModel();

                JSONObject jobj = jsonHtml.optJSONObject(i);

                aroundMersModel.url = jobj.optString("url");
                // The key "adress" is spelled as the server sends it.
                aroundMersModel.adress = jobj.optString("adress");
                aroundMersModel.phone = jobj.optString("phone");
                aroundMersModel.name = jobj.optString("name");
                aroundMersModel.lat = jobj.optDouble("lat");
                // Longitude comes from the JSON key "long". Missing coordinates become NaN.
                aroundMersModel.lng = jobj.optDouble("long");

                list.add(aroundMersModel);

            }


        } catch (JSONException e) {

            return null;
        }


        return list;

    }

    /**
     * 解析关于我们
     *
     * @param data
     * @return
     */
    public static List aboutUs(String data) {
        // Returns title/url pairs. An empty "result" gives an empty list.
        List list = new ArrayList();

        JSONObject jsonObject = null;
        if (data == null)
            return null;
        try {
            jsonObject = new JSONObject(data);
            ERRORCODE = jsonObject.optString(Node.errorCode);
            ERRORMSG = jsonObject.optString(Node.errorMsg);

            if (ERRORCODE == null
                    || !ERRORCODE.equals("0")
                    || ERRORMSG == null
                    || !ERRORMSG.equals("success"))
                return null;

            JSONArray jsonHtml = jsonObject.optJSONArray("result");

            if (jsonHtml == null || jsonHtml.length() == 0)
                return list;

            for (int i = 0; i < jsonHtml.length(); i++) {

                JSONObject object = jsonHtml.optJSONObject(i);

                AboutUsModel aboutUsModel = new AboutUsModel();
                aboutUsModel.title = object.optString("title");

                aboutUsModel.url = object.optString("url");

                list.add(aboutUsModel);

            }


        } catch (JSONException e) {

            return null;
        }


        return list;

    }

    /**
     * 解析新闻顶部title
     *
     * @param data
     * @return
     */
    public static List getTopTitle(String data) {

        List list = new ArrayList();

        JSONObject jsonObject = null;
        if (data == null)
            return null;
        try {
            jsonObject = new JSONObject(data);
            ERRORCODE = jsonObject.optString(Node.errorCode);
            ERRORMSG = jsonObject.optString(Node.errorMsg);

            if (ERRORCODE == null
                    || !ERRORCODE.equals("0")
                    || ERRORMSG == null
                    || !ERRORMSG.equals("success"))
                return null;

            // A missing "result" object returns null, but a missing "category" array returns an
            // empty list.
            JSONObject json = jsonObject.optJSONObject("result");

            if (json == null)
                return null;

            JSONArray jsonCat = json.optJSONArray("category");

            if (jsonCat == null || jsonCat.length() == 0)
                return list;

            for (int i = 0; i < jsonCat.length(); i++) {

                JSONObject obj = jsonCat.optJSONObject(i);
                NewsTitleModel newsTitleModel = new NewsTitleModel();


                newsTitleModel.name = obj.optString("cat_name");
                // optInt gives 0 for a missing cat_id.
                newsTitleModel.id = obj.optInt("cat_id");

                list.add(newsTitleModel);
            }

        } catch (JSONException e) {

            return null;
        }

        return list;
    }

    /**
     * 解析新闻列表
     *
     * @param data
     * @return
     */
    public static List getListTitle(String data) {
        List list = new ArrayList();
        JSONObject jsonObject = null;
        if (data == null)
            return null;
        try {
            jsonObject = new JSONObject(data);
            ERRORCODE = jsonObject.optString(Node.errorCode);
            ERRORMSG = jsonObject.optString(Node.errorMsg);

            if (ERRORCODE == null
                    || !ERRORCODE.equals("0")
                    || ERRORMSG == null
                    || !ERRORMSG.equals("success"))
                return null;

            JSONObject json = jsonObject.optJSONObject("result");

            if (json == null)
                return null;

            JSONArray jsonNews = json.optJSONArray("news_list");
            // totalPage is read before the empty check, but it only reaches callers through the
            // entities. With no news, the page count is lost and an empty list is returned.
            int totalPage =json.optInt("totalPage");

            if (jsonNews == null || jsonNews.length() == 0)
                return list;

            for (int i = 0; i < jsonNews.length(); i++) {

                JSONObject obj = jsonNews.optJSONObject(i);
                NewsEntity entity = new NewsEntity();
                // Each entity carries the same page total, so callers can read it from any item.
                entity.totalPage = totalPage;
                entity.id = obj.optInt("id");
                entity.category_id = obj.optString("category_id");

                entity.title = obj.optString("title");

                // add_time is in seconds. Multiplying by 1000 gives the milliseconds expected by
                // the formatter, for example 5 becomes 5000.
                entity.add_time = Utils.changeToTimeYMDHms(obj.optLong("add_time") * 1000);
                entity.url = obj.optString("url");

                list.add(entity);


            }


        } catch (JSONException e) {

            return null;
        }


        return list;

    }

    /**
     * 小区列表数据解析
     *
     * @param data
     * @return
     */
    public static CommnuityListModel getCommunityList(String data) {

        JSONObject jsonObject = null;
        if (data == null)
            return null;
        try {
            jsonObject = new JSONObject(data);
            ERRORCODE = jsonObject.optString(Node.errorCode);
            ERRORMSG = jsonObject.optString(Node.errorMsg);

            if (ERRORCODE == null
                    || !ERRORCODE.equals("0")
                    || ERRORMSG == null
                    || !ERRORMSG.equals("success"))
                return null;

            JSONObject json = jsonObject.optJSONObject("result");

            if (json == null)
                return null;

            // Returns a model even when both lists are empty. villageList and villageListMe are
            // then left unset rather than set to empty lists.
            CommnuityListModel model= new CommnuityListModel();

            int pageCount = json.optInt("totalPage");

            JSONArray jsonlist = json.optJSONArray("village_list");

            // Set before the lists, so the page count is present even when "village_list" is
            // missing.
            model.totalPage = pageCount;

            if (null !=jsonlist && 0 != jsonlist.length()){
                List<CommnuityModel> cumModels = new ArrayList<>();
                for (int i = 0,l = jsonlist.length(); i < l; i++){
                    JSONObject js = jsonlist.optJSONObject(i);
                    CommnuityModel commnuityModel = new CommnuityModel();
                    commnuityModel.village_id = js.optString("village_id");
                    commnuityModel.village_name = js.optString("village_name");
                    commnuityModel.village_address = js.optString("village_address");
                    commnuityModel.market_url = js.optString("market_url");
                    commnuityModel.range = js.optString("range");
                    cumModels.add(commnuityModel);
                }

                model.villageList = cumModels;
            }


            // "village_me" is parsed with the same fields as "village_list" but stored separately.
            JSONArray jsonMe = json.optJSONArray("village_me");

            if (null != jsonMe && 0 != jsonMe.length()){
                List<CommnuityModel> cumModelsMe = new ArrayList<>();
                for (int i = 0,l = jsonMe.length(); i < l; i++){
                    JSONObject js = jsonMe.optJSONObject(i);
                    CommnuityModel commnuityModel = new CommnuityModel();
                    commnuityModel.village_id = js.optString("village_id");
                    commnuityModel.village_name = js.optString("village_name");
                    commnuityModel.market_url = js.optString("market_url");
                    commnuityModel.village_address = js.optString("village_address");
                    commnuityModel.range = js.optString("range");

                    cumModelsMe.add(commnuityModel);
                }

                model.villageListMe = cumModelsMe;

            }

            return model;



        } catch (JSONException e) {

            return null;
        }
    }


}
