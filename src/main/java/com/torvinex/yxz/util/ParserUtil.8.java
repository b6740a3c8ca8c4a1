package com.torvinex.yxz.util;

import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.torvinex.yxz.model.AddressModel;
import com.torvinex.yxz.model.CanJoinModel;
import com.torvinex.yxz.model.GoogleAddr;
import com.torvinex.yxz.model.GoogleAddrDetailModel;
import com.torvinex.yxz.model.GoogleAddrLatlng;
import com.torvinex.yxz.model.GroupAddress;
import com.torvinex.yxz.model.KeyValueModel;
import com.torvinex.yxz.model.LocationModel;
import com.torvinex.yxz.model.NewGroupMerchanterModel;
import com.torvinex.yxz.model.NewPingJiaModel;
import com.torvinex.yxz.model.Node;
import com.torvinex.yxz.model.NowAdressModel;
import com.torvinex.yxz.model.PGroupModel;
import com.torvinex.yxz.model.SearchAddressModle;
import com.torvinex.yxz.model.ZiTiAddressModel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsing helpers that turn server JSON responses and map-service replies
 * into address, group and payment models.
 */
public class ParserUtil {
    private static String ERRORCODE;
    private static String ERRORMSG;

    /**
     * Returns a SparseArray keyed by section: 1 banner images, 2 the PGroupModel, 3 pin signs, 4
     * rules, 5 stores, 6 reviews, 7 key/value notices, 8 to 11 share url, pic, title and content,
     * 12 other joinable groups. Sections whose array is missing or empty get no key, so callers
     * must expect absent keys; null means a failed reply, missing "result" or "now_group", or
     * unparsable JSON.
     */
    public static SparseArray getPGroupData(String data) {
        SparseArray result = new SparseArray();

        if (data == null) {
            return null;
        }

        try {
            JSONObject root = new JSONObject(data);
            ERRORCODE = root.optString(Node.errorCode);
            ERRORMSG = root.optString(Node.errorMsg);


            // A reply is accepted only when the error code is exactly "0" and the message exactly
            // "success"; optString never returns null, so the null tests never fire. The outcome
            // is kept in static fields shared by every parser here.
            if (ERRORCODE == null || !ERRORCODE.equals("0") || (ERRORMSG == null) || !(ERRORMSG.equals("success"))) {
                return null;
            }

            JSONObject mResults = root.optJSONObject("result");

            if (mResults == null) {
                return null;
            }

            //now_group:当前拼团
            JSONObject json2 = mResults.optJSONObject("now_group");
            if (json2 == null) {
                return null;
            }
            //组图片
            JSONArray jsonTitleArr = json2.optJSONArray("img_arr");
            if (jsonTitleArr == null || jsonTitleArr.length() == 0) {
            } else {
                int argsLength = jsonTitleArr.length();
                List groupBannerList = new ArrayList();

                for (int i = 0; i < argsLength; i++) {
                    String oneBanner = jsonTitleArr.optString(i);
                    groupBannerList.add(oneBanner);
                }
                result.put(1, groupBannerList);
            }


            //组信息
            PGroupModel model = new PGroupModel();
            model.group_name = json2.optString("group_name");
            model.group_desc = json2.optString("group_desc");
            model.group_start_time = json2.optLong("group_start_time");
            model.now_server_time = json2.optLong("now_server_time");
            model.price = json2.optString("price");
            model.is_collect = json2.optInt("is_collect");
            model.time_desc = json2.optString("time_desc");
            model.wx_cheap = json2.optDouble("wx_cheap");
            model.score = json2.optInt("score");
            model.score_money = json2.optString("score_money");

            model.invite_num = json2.optString("invite_num");
            model.pin_num = json2.optString("pin_num");
            model.old_price = json2.optString("old_price");
            model.content = json2.optString("content");
            model.pin_need_num = json2.optInt("pin_need_num");

            model.score_mean = json2.optDouble("score_mean");
            model.reply_count = json2.optInt("reply_count");
            model.can_join = json2.optInt("can_join");
            result.put(2, model);


            //拼团标识
            JSONArray mModelArr = mResults.optJSONArray("pin_sign");
            if (mModelArr != null && mModelArr.length() != 0) {
                int aLength = mModelArr.length();
                List types = new ArrayList();
                for (int a = 0; a < aLength; a++) {
                    String a_type = mModelArr.optString(a);
                    types.add(a_type);
                }

                result.put(3, types);
            }

            //拼团规则
            JSONArray honorArr = mResults.optJSONArray("pin_rule");
            if (honorArr != null && honorArr.length() != 0) {
                int jLength = honorArr.length();
                List honorsArrayList = new ArrayList();
                for (int j = 0; j < jLength; j++) {
                    String oneHonor = honorArr.optString(j);
                    honorsArrayList.add(oneHonor);
                }

                result.put(4, honorsArrayList);
            }

            //可参与的商家
            JSONArray mMerArr = mResults.optJSONArray("store_list");
            if (mMerArr == null || mMerArr.length() == 0) {

            } else {
                int mMerLength = mMerArr.length();
                List newGroupMerModels = new ArrayList();
                for (int k = 0; k < mMerLength; k++) {
                    // A store entry that is not a JSON object makes optJSONObject return null and
                    // the next line throws NullPointerException, which is not caught; the same
                    // holds for the review, notice and can_join loops below.
                    JSONObject oneMercObject = mMerArr.optJSONObject(k);
                    NewGroupMerchanterModel mercModel = new NewGroupMerchanterModel();
                    mercModel.store_id = oneMercObject.optString("store_id");
                    mercModel.name = oneMercObject.optString("name");
                    mercModel.area_name = oneMercObject.optString("area_name");
                    // The server key is spelled "adress".
                    mercModel.address = oneMercObject.optString("adress");
                    mercModel.range = oneMercObject.optString("range");
                    mercModel.phone = oneMercObject.optString("phone");
                    newGroupMerModels.add(mercModel);
                }

                result.put(5, newGroupMerModels);
            }

            //评价列表
            JSONArray pingjiaArr = mResults.optJSONArray("reply_list");
            if (pingjiaArr == null || pingjiaArr.length() == 0) {

            } else {
                int mpingjiaLength = pingjiaArr.length();
                List mPJModelList = new ArrayList();
                for (int m = 0; m < mpingjiaLength; m++) {
                    JSONObject oneObject1 = pingjiaArr.optJSONObject(m);
                    NewPingJiaModel pjModel = new NewPingJiaModel();

                    pjModel.nickname = oneObject1.optString("nickname");
                    pjModel.add_time = oneObject1.optString("add_time");
                    pjModel.comment = oneObject1.optString("comment");
                    pjModel.merchant_reply_content = oneObject1.optString("merchant_reply_content");
                    pjModel.score = oneObject1.optDouble("score");

                    JSONArray pNameImg1Arr = oneObject1.optJSONArray("pics");
                    if (pNameImg1Arr == null || pNameImg1Arr.length() == 0) {
                    } else {
                        List oneReal_name_Img1 = new ArrayList();
                        int jImgCounts = pNameImg1Arr.length();
                        for (int r = 0; r < jImgCounts; r++) {
                            String mOneImg = pNameImg1Arr.optString(r);
                            oneReal_name_Img1.add(mOneImg);
                        }
                        pjModel.picList = oneReal_name_Img1;
                    }

                    mPJModelList.add(pjModel);
                }
                result.put(6, mPJModelList);
            }


            //重要提示
            JSONArray mkeyvalueArr = mResults.optJSONArray("cue_arr");
            if (mkeyvalueArr == null || mkeyvalueArr.length() == 0) {

            } else {
                int b2Length = mkeyvalueArr.length();
                List keyValueList = new ArrayList();

                for (int b2 = 0; b2 < b2Length; b2++) {
                    JSONObject im = mkeyvalueArr.optJSONObject(b2);
                    KeyValueModel model1 = new KeyValueModel();
                    model1._key = im.optString("key");
                    model1._value = im.optString("value");
                    keyValueList.add(model1);
                }
                result.put(7, keyValueList);
            }


            //分享，
            JSONObject share1 = mResults.optJSONObject("share");
            if (share1 != null) {
                result.put(8, share1.optString("url"));
                result.put(9, share1.optString("pic"));
                result.put(10, share1.optString("title"));
                result.put(11, share1.optString("content"));
            }


            //可参与的其他拼团
            JSONArray mGroupArr = mResults.optJSONArray("can_join");
            if (mGroupArr == null || mGroupArr.length() == 0) {

            } else {
                int mGroupLength = mGroupArr.length();
                List otherGroupList = new ArrayList();
                for (int k = 0; k < mGroupLength; k++) {
                    JSONObject item = mGroupArr.optJSONObject(k);
                    CanJoinModel caj_model = new CanJoinModel();
                    caj_model.nickname = item.optString("nickname");
                    caj_model.need_num = item.optString("need_num");
                    caj_model.avatar = item.optString("avatar");
                    caj_model.price = item.optString("price");
                    caj_model.end_time = item.optLong("end_time");
                    caj_model.server_time = item.optLong("server_time");
                    caj_model.group_id = item.optString("group_id");
                    caj_model.id = item.optString("id");
                    otherGroupList.add(caj_model);
                }

                result.put(12, otherGroupList);
            }


        } catch (JSONException e) {
            return null;
        }

        return result;
    }

    /**
     * Returns a map that may hold "model" (current address), "province_list", "city_list" and
     * "area_list"; each key is present only when its array is non-empty. The map is a WeakHashMap,
     * so its String keys are weakly held.
     */
    public static Map getAddressInfos(String data) {
        Map loaclMap = new WeakHashMap();
        List<AddressModel> list = null;
        if (data == null) {
            return null;
        }

        try {
            JSONObject root = new JSONObject(data);
            ERRORCODE = root.optString(Node.errorCode);
            ERRORMSG = root.optString(Node.errorMsg);

            if (ERRORCODE == null || !ERRORCODE.equals("0") || (ERRORMSG == null) || !(ERRORMSG.equals("success"))) {
                return null;
            }

            JSONObject childJSon = root.optJSONObject("result");
            if (childJSon == null) {
                return null;
            }
            JSONArray jArray1 = childJSon.optJSONArray("now_adress");
            if (jArray1 == null || jArray1.length() == 0) {

            } else {
                //--只取第一个
                JSONObject jObject = jArray1.optJSONObject(0);
                NowAdressModel model = new NowAdressModel();
                model.adress_id = jObject.optString("adress_id");
                model.uid = jObject.optString("uid");
                model.name = jObject.optString("name");
                model.phone = jObject.optString("phone");
                model.province = jObject.optString("province");
                model.city = jObject.optString("city");
                model.area = jObject.optString("area");
                model.adress = jObject.optString("adress");
                model.zipcode = jObject.optString("zipcode");
                // The JSON key is "default", stored in the field defaults.
                model.defaults = jObject.optInt("default");
                model.longitude = jObject.optDouble("longitude");
                model.latitude = jObject.optDouble("latitude");
                model.detail = jObject.optString("detail");
                loaclMap.put("model", model);
            }
            //省份
            JSONArray jArray = childJSon.optJSONArray("province_list");
            if (jArray == null || jArray.length() == 0) {

            } else {
                int length = jArray.length();
                list = new ArrayList<AddressModel>();

                for (int i = 0; i < length; i++) {
                    JSONObject jObject = jArray.optJSONObject(i);

                    AddressModel model = new AddressModel();
                    model.area_id = jObject.optString("area_id");
                    model.area_pid = jObject.optString("area_pid");
                    model.area_name = jObject.optString("area_name");
                    list.add(model);
                }
                loaclMap.put("province_list", list);
            }

            //市
            JSONArray jArray2 = childJSon.optJSONArray("city_list");
            if (jArray2 == null || jArray2.length() == 0) {

            } else {
                int length = jArray2.length();
                list = new ArrayList<AddressModel>();

                for (int i = 0; i < length; i++) {
                    JSONObject jObject = jArray2.optJSONObject(i);

                    AddressModel model = new AddressModel();
                    model.area_id = jObject.optString("area_id");
                    model.area_pid = jObject.optString("area_pid");
                    model.area_name = jObject.optString("area_name");
                    list.add(model);
                }
                loaclMap.put("city_list", list);
            }

            //区
            JSONArray jArray3 = childJSon.optJSONArray("area_list");
            if (jArray3 == null || jArray3.length() == 0) {

            } else {
                int length = jArray3.length();
                list = new ArrayList<AddressModel>();

                for (int i = 0; i < length; i++) {
                    JSONObject jObject = jArray3.optJSONObject(i);

                    AddressModel model = new AddressModel();
                    model.area_id = jObject.optString("area_id");
                    model.area_pid = jObject.optString("area_pid");
                    model.area_name = jObject.optString("area_name");
                    list.add(model);
                }
                loaclMap.put("area_list", list);
            }


            return loaclMap;
        } catch (JSONException e) {
            return null;
        }

    }

    /**
     * Returns null both on failure and when the result array is empty, so callers cannot tell the
     * two apart.
     */
    public static List getZiTiAddressInfos(String data) {
        if (data == null) {
            return null;
        }

        try {
            JSONObject root = new JSONObject(data);
            ERRORCODE = root.optString(Node.errorCode);
            ERRORMSG = root.optString(Node.errorMsg);


            if (ERRORCODE == null || !ERRORCODE.equals("0") || (ERRORMSG == null) || !(ERRORMSG.equals("success"))) {
                return null;
            }

            JSONArray jArray1 = root.optJSONArray("result");
            if (jArray1 == null || jArray1.length() == 0) {
                return null;
            } else {

                int length = jArray1.length();
                List<ZiTiAddressModel> list = new ArrayList<ZiTiAddressModel>();
                SoftReference<List<ZiTiAddressModel>> sl = new SoftReference<List<ZiTiAddressModel>>(list);
                for (int i = 0; i < length; i++) {
                    JSONObject jObject = jArray1.optJSONObject(i);

                    ZiTiAddressModel model = new ZiTiAddressModel();
                    model.name = jObject.optString("name");
                    model.pick_addr_id = jObject.optString("pick_addr_id");
                    model.phone = jObject.optString("phone");
                    model.province = jObject.optString("province");
                    model.city = jObject.optString("city");
                    model.area = jObject.optString("area");

                    list.add(model);
                }
                return list;
            }
        } catch (JSONException e) {
            return null;
        }

    }

    /**
     * Same shape as getAddressInfos but reads only the city and area lists, so a map with neither
     * key is returned as empty rather than null.
     */
    public static Map changeAddress(String data) {
        Map changeMap = new WeakHashMap();
        List<AddressModel> list = null;
        if (data == null) {
            return null;
        }

        try {
            JSONObject root = new JSONObject(data);

            ERRORCODE = root.optString(Node.errorCode);
            ERRORMSG = root.optString(Node.errorMsg);
            if (ERRORCODE == null || !ERRORCODE.equals("0") || (ERRORMSG == null) || !(ERRORMSG.equals("success"))) {
                return null;
            }

            JSONObject childJSon = root.optJSONObject("result");
            if (childJSon == null) {
                return null;
            }

            //市
            JSONArray jArray2 = childJSon.optJSONArray("city_list");
            if (jArray2 == null || jArray2.length() == 0) {

            } else {
                int length = jArray2.length();
                list = new ArrayList<AddressModel>();

                for (int i = 0; i < length; i++) {
                    JSONObject jObject = jArray2.optJSONObject(i);

                    AddressModel model = new AddressModel();
                    model.area_id = jObject.optString("area_id");
                    model.area_pid = jObject.optString("area_pid");
                    model.area_name = jObject.optString("area_name");
                    list.add(model);
                }
                changeMap.put("city_list", list);
            }

            //区
            JSONArray jArray3 = childJSon.optJSONArray("area_list");
            if (jArray3 == null || jArray3.length() == 0) {

            } else {
                int length = jArray3.length();
                list = new ArrayList<AddressModel>();

                for (int i = 0; i < length; i++) {
                    JSONObject jObject = jArray3.optJSONObject(i);

                    AddressModel model = new AddressModel();
                    model.area_id = jObject.optString("area_id");
                    model.area_pid = jObject.optString("area_pid");
                    model.area_name = jObject.optString("area_name");
                    list.add(model);
                }
                changeMap.put("area_list", list);
            }


            return changeMap;
        } catch (JSONException e) {
            return null;
        }

    }

    public static String parserAliPayString(String data) {
        if (data == null) {
            return null;
        }

        try {
            JSONObject root = new JSONObject(data);
            ERRORCODE = root.optString(Node.errorCode);
            ERRORMSG = root.optString(Node.errorMsg);

            if (ERRORCODE == null || !ERRORCODE.equals("0") || (ERRORMSG == null) || !(ERRORMSG.equals("success"))) {
                return null;
            }

            // 取支付宝签名
            JSONObject result = root.optJSONObject("result");
            // A success reply without a "result" object throws NullPointerException, which is not
            // caught; a missing "alipay_sign" gives an empty string.
            String alipay_sign = result.optString("alipay_sign");
            return alipay_sign;
        } catch (JSONException e) {
            return null;
        }

    }

    public static String app_alipay_back(String data) {
        if (data == null) {
            return null;
        }

        try {
            JSONObject root = new JSONObject(data);
            ERRORCODE = root.optString(Node.errorCode);
            ERRORMSG = root.optString(Node.errorMsg);

            if (ERRORCODE == null || !ERRORCODE.equals("0") || (ERRORMSG == null) || !(ERRORMSG.equals("success"))) {
                return null;
            }

            JSONObject result = root.optJSONObject("result");
            // As above, "result" must be present; a missing "url" yields an empty string rather
            // than null.
            String back_url = result.optString("url");

            return back_url;
        } catch (JSONException e) {
            return null;
        }

    }


    /*
     * 解析搜索到的地址列表，跳过没有经纬度的条目
     * */
    public static List<SearchAddressModle> parserSearchAddressModel(String resultString) {
        List<SearchAddressModle> amaps = new ArrayList<SearchAddressModle>();
        SoftReference<List<SearchAddressModle>> amapSoft = new SoftReference<List<SearchAddressModle>>(amaps);
        String data = resultString;
        if (data == null) {
            return null;
        }

        try {
            JSONObject root = new JSONObject(data);
            ERRORCODE = root.optString(Node.errorCode);
            ERRORMSG = root.optString(Node.errorMsg);

            if (ERRORCODE == null || !ERRORCODE.equals("0") || (ERRORMSG == null) || !(ERRORMSG.equals("success"))) {
                return null;
            }

            JSONArray mArray = root.optJSONArray("result");
            // A success reply without a "result" array throws NullPointerException here, outside
            // the JSONException handler.
            int length = mArray.length();

            for (int i = 0; i < length; i++) {
                JSONObject jObject = mArray.optJSONObject(i);

                String lat = jObject.optString("lat");
                String lng = jObject.optString("long");
                // A coordinate counts as missing when it is empty or the literal text "null",
                // which optString yields for a JSON null; such entries are skipped.
                if (lat != null && (!lat.equals("")) && (lng != null) && (!lng.equals("")) && (!lat.equals("null")) && (!lng.equals("null"))) {
                    SearchAddressModle model = new SearchAddressModle();
                    model.name = jObject.optString("name");
                    model.lat = lat;
                    model.lng = lng;
                    model.address = jObject.optString("address");
                    model.distance = jObject.optString("distance");

                    amaps.add(model);
                } else {

                }
            }

            return amaps;
        } catch (JSONException e) {
            return null;
        }

    }

    /*
     * 解析回调包裹的 JSON（括号内的内容），取得周边地点
     * */
    public static List getAllAddressByLocation(String resultString) {
        List<SearchAddressModle> amaps = new ArrayList<SearchAddressModle>();
        SoftReference<List<SearchAddressModle>> amapSoft = new SoftReference<List<SearchAddressModle>>(amaps);


        try {
            // The payload sits between the first '(' and the last character, which is assumed to
            // be the closing ')'; a '(' at index 0 or absent makes the reply unusable and yields
            // null.
            int start = resultString.indexOf("(");
            String data = null;
            if (start > 0) {
                data = resultString.substring(start + 1, resultString.length() - 1);
            } else {
                return null;
            }

            if (data == null) {
                return null;
            }


            JSONObject root = new JSONObject(data);
            ERRORCODE = root.optString("status");

            // This reply uses "status" rather than the app's error-code node, and only "0" counts
            // as success; no message check is made.
            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return null;
            }

            // A missing "result" object throws NullPointerException here, which the JSONException
            // handler does not catch.
            JSONArray mArray = root.optJSONObject("result").optJSONArray("pois");
            if (mArray == null || mArray.equals("") || mArray.equals("null")) {
                return null;
            }

            for (int i = 0; i < mArray.length(); i++) {
                JSONObject jObject = mArray.optJSONObject(i);
                String name = jObject.optString("name");
                String address = jObject.optString("addr");
                // Each POI must carry a "point" object; a missing one throws NullPointerException
                // out of the method.
                String y = jObject.optJSONObject("point").optString("y");
                String x = jObject.optJSONObject("point").optString("x");


                // Entries lacking a name, address or either coordinate are dropped rather than
                // stored with blanks, so the returned list may be shorter than "pois".
                if (name != null && (!name.equals("")) && (address != null) && !address.equals("") &&
                        y != null && (!y.equals("")) && (x != null) && !x.equals("")) {
                    SearchAddressModle model = new SearchAddressModle();
                    model.name = name;
                    model.address = address;
                    // The y coordinate is stored as latitude and x as longitude.
                    model.lat = y;
                    model.lng = x;
                    amaps.add(model);
                } else {

                }


            }

            return amaps;
        } catch (JSONException e) {
            return null;
        }

    }

    /**
     * Gson maps the reply onto GoogleAddrLatlng; a null input gives an empty list, while malformed
     * JSON lets Gson's exception propagate.
     */
    public static List<GroupAddress> getAddrByGoogle(String resultString) {
        List<GroupAddress> amaps = new ArrayList<GroupAddress>();
        if (resultString == null) {
            return amaps;
        }
        //--------(1)把JSON对象转换成JavaBean对象
        Gson gson = new Gson();
        GoogleAddrLatlng model_google_lat_lng = gson.fromJson(resultString, GoogleAddrLatlng.class);
        //--------(2)判断数据是否为null
        if (model_google_lat_lng != null && model_google_lat_lng.getResults() != null && model_google_lat_lng.getResults().size() > 0) {
            GroupAddress modeResult = null;

            //--------(3)遍历所有的results，取名称、place_id和经纬度
            for (GoogleAddrLatlng.ResultsBean g_tdResult : model_google_lat_lng.getResults()) {
                modeResult = new GroupAddress();

                modeResult.name = g_tdResult.getName();
                modeResult.adress_id = g_tdResult.getPlace_id();

                // A result without geometry or location throws NullPointerException, since neither
                // level is checked.
                modeResult.lat = g_tdResult.getGeometry().getLocation().getLat();
                modeResult.lng = g_tdResult.getGeometry().getLocation().getLng();


                amaps.add(modeResult);
            }
        }

        return amaps;
    }

    //解析谷歌地理编码结果，只保留定位精度足够的地址
    public static List<GroupAddress> getAddrByGoogleNew(String result) {
        ArrayList<GroupAddress> aMapSearchAddrssLists = new ArrayList();

        try {
            if (TextUtils.isEmpty(result)) {
                return aMapSearchAddrssLists;
            } else {

                JSONObject root = new JSONObject(result);
                JSONArray jArray = root.optJSONArray("results");

                if (jArray != null && jArray.length() != 0) {
                    int length = jArray.length();

                    for (int i = 0; i < length; ++i) {
                        JSONObject jObject = jArray.optJSONObject(i);
                        if (jObject != null) {
                            JSONObject geometry = jObject.optJSONObject("geometry");
                            if (geometry != null) {
                                String location_type = geometry.optString("location_type");
                                if (!TextUtils.isEmpty(location_type)) {
                                    // Only these three location types are kept; any other value,
                                    // or a missing one, drops the result.
                                    if (location_type.equals("ROOFTOP") ||
                                            location_type.equals("RANGE_INTERPOLATED") ||
                                            location_type.equals("GEOMETRIC_CENTER")) {

                                        GroupAddress aMapSearchAddrss = new GroupAddress();
                                        aMapSearchAddrss.name = jObject.optString("formatted_address");
                                        aMapSearchAddrss.place_id = jObject.optString("place_id");

                                        JSONObject geojson = geometry.optJSONObject("location");
                                        // Without a "location" object the address is still added,
                                        // leaving latNew and lngNew at their defaults.
                                        if (geojson != null) {
                                            aMapSearchAddrss.latNew = geojson.optDouble("lat");
                                            aMapSearchAddrss.lngNew = geojson.optDouble("lng");
                                        }

                                        // Goes through addAddressList so results sharing a
                                        // formatted address appear once.
                                        addAddressList(aMapSearchAddrssLists, aMapSearchAddrss);
                                    }
                                }
                            }
                        }
                    }
                }

                return aMapSearchAddrssLists;
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }

        return aMapSearchAddrssLists;
    }

    /**
     * Appends the address only when no entry already in the list has the same non-empty name; an
     * address with an empty name is always appended. The list must be non-null when empty, since
     * the else branch adds to it directly.
     */
    public static void addAddressList(List<GroupAddress> aMapSearchAddrssLists, GroupAddress aMapSearchAddrss) {
        Iterator aMapSearchAddrssListsIte;
        if (aMapSearchAddrssLists != null && !aMapSearchAddrssLists.isEmpty()) {
            aMapSearchAddrssListsIte = aMapSearchAddrssLists.iterator();

            // Walks the list to the end; reaching the end without a name match appends, and a
            // match stops without adding, so the first result with a given name wins.
            do {
                if (!aMapSearchAddrssListsIte.hasNext()) {
                    aMapSearchAddrssLists.add(aMapSearchAddrss);
                    break;
                }

                GroupAddress amsas = (GroupAddress) aMapSearchAddrssListsIte.next();
                if (!TextUtils.isEmpty(amsas.name) && !TextUtils.isEmpty(aMapSearchAddrss.name) &&
                        amsas.name.equals(aMapSearchAddrss.name)) {
                    break;
                }
            }
            while (true);
        } else {
            aMapSearchAddrssLists.add(aMapSearchAddrss);
        }

    }


    /**
     * Turns autocomplete predictions into addresses holding only the description as name and the
     * place id; null input gives an empty list.
     */
    public static List<GroupAddress> getinputByGoogle(String resultString) {
        List<GroupAddress> amaps = new ArrayList<GroupAddress>();
        if (resultString == null) {
            return amaps;
        }
        //--------(1)把JSON对象转换成JavaBean对象
        Gson gson = new Gson();
        GoogleAddr model_google_lat_lng = gson.fromJson(resultString, GoogleAddr.class);
        //--------(2)判断数据是否为null
        if (model_google_lat_lng != null && model_google_lat_lng.getPredictions() != null && model_google_lat_lng.getPredictions().size() > 0) {
            GroupAddress modeResult = null;

            //--------(3)遍历所有的predictions，取他们的name
            for (GoogleAddr.PredictionsBean g_tdResult : model_google_lat_lng.getPredictions()) {
                modeResult = new GroupAddress();

                modeResult.name = g_tdResult.getDescription();

                modeResult.adress_id = g_tdResult.getPlace_id();


                amaps.add(modeResult);
            }
        }

        return amaps;

    }

    /**
     * Always returns a GroupAddress; fields are filled only when the whole result, geometry and
     * location chain is present, otherwise they keep their defaults.
     */
    public static GroupAddress getLatlngByPlaceid(String resultString) {
        GroupAddress amap = new GroupAddress();
        if (resultString == null) {
            return amap;
        }
        //--------(1)把JSON对象转换成JavaBean对象
        Gson gson = new Gson();
        GoogleAddrDetailModel model_google_lat_lng = gson.fromJson(resultString, GoogleAddrDetailModel.class);

        //--------(2)判断数据是否为null
        if (model_google_lat_lng != null &&
                model_google_lat_lng.getResult() != null &&
                model_google_lat_lng.getResult().getGeometry() != null &&
                model_google_lat_lng.getResult().getGeometry().getLocation() != null) {

            amap.lat = model_google_lat_lng.getResult().getGeometry().getLocation().getLat();
            amap.lng = model_google_lat_lng.getResult().getGeometry().getLocation().getLng();
            amap.name = model_google_lat_lng.getResult().getName();
            amap.area_txt = model_google_lat_lng.getResult().getFormatted_address();

        }

        return amap;
    }

    /**
     * Never returns null; bad JSON is logged and an empty GroupAddress comes back. A null input
     * makes the JSONObject constructor throw NullPointerException, which is not caught.
     */
    public static GroupAddress getLatlngByPlaceidNew(String webResult) {

        GroupAddress aMapSearchAddrss = new GroupAddress();

        try {
            JSONObject root = new JSONObject(webResult);
            JSONObject jObject = root.optJSONObject("result");
            if (jObject != null) {
                aMapSearchAddrss.lat = jObject.optDouble("lat");
                aMapSearchAddrss.lng = jObject.optDouble("lng");
                aMapSearchAddrss.name = jObject.optString("address_name");
                // The server key is spelled "adress".
                aMapSearchAddrss.area_txt = jObject.optString("adress");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return aMapSearchAddrss;
    }

    //解析定位结果，返回 "纬度,经度"
    public static String getlocation(String resultString) {


        if (resultString == null) {
            return null;
        }
        try {

            // Any failure, including bad JSON, yields null because all exceptions are caught. For
            // lat 22.5 and lng 114.1 the result is "22.5,114.1".
            LocationModel locationModel = new Gson().fromJson(resultString, LocationModel.class);
            if (locationModel != null && locationModel.getResult() != null && locationModel.getResult().getLat() != null && locationModel.getResult().getLng() != null) {
                return locationModel.getResult().getLat() + "," + locationModel.getResult().getLng();
            } else {
                return null;
            }


        } catch (Exception e) {


            return null;
        }
    }

    /**
     * Returns null on failure and also when the result array is empty.
     */
    public static List getAddress(String data) {

        if (data == null) {
            return null;
        }

        try {
            JSONObject root = new JSONObject(data);
            ERRORCODE = root.optString(Node.errorCode);
            ERRORMSG = root.optString(Node.errorMsg);

            if (ERRORCODE == null || !ERRORCODE.equals("0") || (ERRORMSG == null) || !(ERRORMSG.equals("success"))) {
                return null;
            }

            JSONArray jArray = root.optJSONArray("result");
            if (jArray == null || jArray.length() == 0) {
                return null;
            }
            int length = jArray.length();

            List<GroupAddress> list = new ArrayList<GroupAddress>();
            SoftReference<List<GroupAddress>> sl = new SoftReference<List<GroupAddress>>(list);
            for (int i = 0; i < length; i++) {
                JSONObject jObject = jArray.optJSONObject(i);

                GroupAddress model = new GroupAddress();
                model.adress_id = jObject.optString("adress_id");
                model.phone = jObject.optString("phone");
                model.province_txt = jObject.optString("province_txt");
                model.city_txt = jObject.optString("city_txt");
                model.area_txt = jObject.optString("area_txt");
                model.adress = jObject.optString("adress");
                model.name = jObject.optString("name");
                model.zipcode = jObject.optString("zipcode");
                // The key here is "defaults", unlike "default" in getAddressInfos.
                model.defaults = jObject.optInt("defaults");
                model.detail = jObject.optString("detail");
                model.show_address = jObject.optString("show_address");
                model.is_deliver = jObject.optBoolean("is_deliver");
                // optDouble gives NaN for a missing or non-numeric lat or lng, so callers should
                // check before using the coordinates.
                model.lat = jObject.optDouble("lat");
                model.lng = jObject.optDouble("lng");


                list.add(model);
            }

            return list;
        } catch (JSONException e) {
            return null;
        }
    }

    //去掉开头的 BOM 字符
    public static String JSONTokener(String args) {
        String reData = args;
        // Strips a single leading U+FEFF so the text can be parsed as JSON; null is returned
        // unchanged.
        if (args != null && reData.startsWith("\ufeff")) {
            reData = reData.substring(1);
        }
        return reData;
    }
}
