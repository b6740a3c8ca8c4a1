/*
 * Wraps each backend request of the app in one method that gathers request fields into a map,
 * sends them through a NetUtil and turns the response text into a model, list, map or SparseArray
 * with the matching ParserUtil method. Callers reach it through getInstance, which builds one
 * shared DataUtil, and that instance owns the NetUtil used by every request. Most methods read
 * session and location values from static SHTApp fields at call time: device id, language value,
 * ticket, city id, coordinates, village id and the phone country settings. Those fields must
 * therefore hold current values before a call, because nothing here stores or refreshes them. A
 * few methods skip ParserUtil and return the raw text or a fixed "OK"/"FAILD" result, and a few
 * call outside services such as the WeChat sign-in API or map lookups instead of the app's own
 * endpoints.
 */
package com.torvinex.yxz.util;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.BaseModel;
import com.torvinex.yxz.model.CommnuityListModel;
import com.torvinex.yxz.model.GetWeiXinPayCodeModel;
import com.torvinex.yxz.model.GroupAddress;
import com.torvinex.yxz.model.UserModel;
import com.torvinex.yxz.model.WeiXinGetTokenModel;
import com.torvinex.yxz.model.WeiXinUserInfoModel;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 数据获取公用类
 */
public class DataUtil {
    private static final String TAG = "DataUtil";
    // WeChat's sign-in web API address (system property yxz.weixin)
    private static final String WEIXIN_API = System.getProperty("yxz.weixin", "https://api.weixin.qq.com");

    /**
     * Shared instance, created lazily by getInstance; it stays null until the first call and is
     * never reset by this class.
     */
    private static DataUtil mDataUtil;
    /**
     * Network helper owned by this instance. Every request method below sends through it, so all
     * callers of the shared instance share one NetUtil.
     */
    private NetUtil mNetUtil;

    /**
     * Builds the instance, and with it its NetUtil, only when mDataUtil is still null; every later
     * call returns that same object.
     */
    public static DataUtil getInstance() {
        if (mDataUtil == null) {
            mDataUtil = new DataUtil();
        }
        return mDataUtil;
    }

    /**
     * Package-private, so code in this package can still create its own DataUtil, which gets a
     * separate NetUtil from the shared one.
     */
    DataUtil() {
        mNetUtil = new NetUtil();
    }

    /**
     * Posts the device id, the current city name and the default locale string, then hands the
     * reply to ParserUtil.getNetInfos, which returns a SparseArray keyed by int.
     * Locale.getDefault().toString() gives language and country joined by an underscore, so a
     * device set to US English sends en_US.
     */
    public SparseArray getNetInfos() {
        String apiUrl = UrlUtil.getNetInfos();

        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        mPostBody.put("area_name", SHTApp.CityName);
        mPostBody.put("app_language", Locale.getDefault().toString());
        String json = mNetUtil.executePost(apiUrl, mPostBody);

        SparseArray result = ParserUtil.getNetInfos(json);

        return result;
    }

    //参数 app_language 语言标识
    public Map getLangPackage() {
        // app_language is the device locale, while lang and now_lang both carry
        // SHTApp.now_lang_value; from is fixed to app.
        String url = UrlUtil.getLangPackage();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("app_language", Locale.getDefault().toString());
        // TextUtils.isEmpty treats null and "" alike, so with no language value set neither lang
        // nor now_lang is added and the body keeps only app_language and from. The same guard on
        // now_lang recurs in most methods below.
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("lang", SHTApp.now_lang_value);
        }
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        mPostBody.put("from", "app");
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.getLangPackage(json);
    }

    /**
     * Sends the keywords with from=app and returns the raw response text unparsed, so any status
     * check is left to the caller.
     */
    public String reportWord(String keywords) {
        String url = UrlUtil.report();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("keywords", keywords);
        mPostBody.put("from", "app");
        String json = mNetUtil.executePost(url, mPostBody);
        return json;
    }

    /**
     * The body carries only now_lang and is an empty map when no language value is set.
     */
    public List getAreaCodeList() {
        String url = UrlUtil.getAreaCode();
        HashMap<String, String> mPostBody = new HashMap<>();
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.parseAreaCode(json);
    }

    /**
     * Home page request keyed on device id, city id and coordinates. Unlike most methods here it
     * sends no now_lang, and the coordinates become text through string concatenation, so a stored
     * latitude of 31.23 goes out as "31.23".
     */
    public Map getShouYeAllInfos() {
        String url = UrlUtil.getShouYeAllInfos();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        mPostBody.put("now_city", SHTApp.area_id);
        mPostBody.put("lat", "" + SHTApp.Lat);
        mPostBody.put("long", "" + SHTApp.Log);
        // The ticket is added only when it has text, so requests made before sign-in carry no
        // ticket key at all rather than a blank one.
        if (!TextUtils.isEmpty(SHTApp.ticket)) {
            mPostBody.put("ticket", SHTApp.ticket);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.getShouYeAllInfos(json);
    }

    /**
     * 首页换新接口
     *
     * @return
     */
    public Map getShouYeAllInfosNew() {
        // Same body as getShouYeAllInfos, sent to the newer home endpoint and read by
        // ParserUtil.getShouYeAllInfosNew.
        String url = UrlUtil.getShouYeAllInfosNew();
        // Logs the request address at error level before the body is built.
        Log.e("RRQUEST", "请求的接口：" + url);
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        mPostBody.put("now_city", SHTApp.area_id);
        mPostBody.put("lat", "" + SHTApp.Lat);
        mPostBody.put("long", "" + SHTApp.Log);
        if (!TextUtils.isEmpty(SHTApp.ticket)) {
            mPostBody.put("ticket", SHTApp.ticket);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        // Logs only the key names, not their values, and runs after the post, so it lists exactly
        // the keys that were sent, for example without ticket when none was set.
        Log.e("RRQUEST", "请求的参数：" + mPostBody.keySet().toString());
        return ParserUtil.getShouYeAllInfosNew(json);
    }

    /**
     * Recommendation list request: device id, coordinates and optional language. It sends no city
     * id, unlike the home and category requests around it.
     */
    public List getCaiNiXiHuan() {
        String url = UrlUtil.getCaiNiXiHuan();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        mPostBody.put("lat", "" + SHTApp.Lat);
        mPostBody.put("long", "" + SHTApp.Log);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.getCaiNiXiHuan(json);
    }

    /**
     * 首页分类列表
     *
     * @return
     */
    public List getFeiLeiInfos() {
        // Category list request sending device id, city id, coordinates and optional language;
        // ParserUtil.getFeiLeiInfos turns the reply into a List.
        String url = UrlUtil.getFeiLeiInfos();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        mPostBody.put("now_city", SHTApp.area_id);
        mPostBody.put("lat", "" + SHTApp.Lat);
        mPostBody.put("long", "" + SHTApp.Log);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.getFeiLeiInfos(json);
    }

    /**
     * 首页推荐
     *
     * @return
     */
    public List getMainPage() {
        // Home recommendations, built with the same location fields as getFeiLeiInfos but sent to
        // the main-page endpoint and its own parser.
        String url = UrlUtil.getMainPage();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        mPostBody.put("now_city", SHTApp.area_id);
        mPostBody.put("lat", "" + SHTApp.Lat);
        mPostBody.put("long", "" + SHTApp.Log);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.getMainPage(json);
    }

    /**
     * 切换城市列表
     *
     * @return
     */
    public List getCityList() {
        // City list request; it sends neither coordinates nor a city id, only the device id and
        // optional language.
        String url = UrlUtil.getCityList();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.getCityList(json);
    }

    /**
     * 热门搜索
     *
     * @return
     */
    public List hotSearch() {
        // Hot searches for the current city id, with device id and optional language.
        String url = UrlUtil.hotSearch();
        HashMap<String, String> mPostBody = new HashMap<>();

        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        mPostBody.put("now_city", SHTApp.area_id);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.hotSearch(json);
    }

    /**
     * 团购搜索
     *
     * @param w
     * @param sort
     * @param page
     * @return
     */
    public List tuanGouSearch(String w, String sort, int page) {
        // The three search methods share one body: keyword w, sort key and page, with page turned
        // into text, so page 3 goes out as "3". Only the endpoint and the parser differ between
        // tuanGouSearch, kuaiDianSearch and yuYueSearch.
        String url = UrlUtil.tuanGouSearch();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("w", w);
        mPostBody.put("sort", sort);
        mPostBody.put("page", "" + page);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);

        return ParserUtil.tuanGouSearch(json);
    }

    /**
     * 快店搜索
     *
     * @param w
     * @param sort
     * @param page
     * @return
     */
    public List kuaiDianSearch(String w, String sort, int page) {
        // Quick-shop search; body identical to tuanGouSearch, result read by
        // ParserUtil.kuaidianSearch.
        String url = UrlUtil.kuaiDianSearch();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("w", w);
        mPostBody.put("sort", sort);
        mPostBody.put("page", "" + page);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);

        return ParserUtil.kuaidianSearch(json);
    }

    /**
     * 预约搜索
     *
     * @param w
     * @param sort
     * @param page
     * @return
     */
    public List yuYueSearch(String w, String sort, int page) {
        // Booking search; body identical to tuanGouSearch, result read by ParserUtil.yuYueSearch.
        String url = UrlUtil.yuYueSearch();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("w", w);
        mPostBody.put("sort", sort);
        mPostBody.put("page", "" + page);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);

        return ParserUtil.yuYueSearch(json);
    }

    /**
     * 获取团购三级分类
     *
     * @return
     */
    public List getTuanGouThreeFeiLei() {
        // Three-level category tree for group buying, sent with the same device, city and
        // coordinate fields as the home requests.
        String url = UrlUtil.getTuanGouThreeFeiLei();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        mPostBody.put("now_city", SHTApp.area_id);
        mPostBody.put("lat", "" + SHTApp.Lat);
        mPostBody.put("long", "" + SHTApp.Log);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.getTuanGouThreeFeiLei(json);
    }

    /**
     * 获取快店三级分类
     *
     * @return
     */
    public List getKuaiDianThreeFeiLei() {
        // Three-level category tree for quick shops; its parser is also used by getYuyueFeiLei.
        String url = UrlUtil.getKuaiDianThreeFeiLei();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        mPostBody.put("now_city", SHTApp.area_id);
        mPostBody.put("lat", "" + SHTApp.Lat);
        mPostBody.put("long", "" + SHTApp.Log);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.getKuaiDianThreeFeiLei(json);
    }

    /**
     * 获取团购信息
     *
     * @param cat_url
     * @param area_url
     * @param sort_id
     * @param page
     * @return
     */
    public List getTuanList(String cat_url, String area_url, String sort_id, int page) {
        // The three list methods follow one pattern: device id, city id, coordinates and page
        // always go out, while each filter is sent only when it is neither null nor empty.
        String url = UrlUtil.getTuanList();
        HashMap<String, String> mPostBody = new HashMap<>();

        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        mPostBody.put("now_city", SHTApp.area_id);
        mPostBody.put("lat", "" + SHTApp.Lat);
        mPostBody.put("long", "" + SHTApp.Log);
        mPostBody.put("page", "" + page);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        // An empty or null cat_url means no category filter, so the key is left out instead of
        // sent blank; area_url and sort_id follow the same rule.
        if (cat_url != null && !cat_url.equals("")) {
            mPostBody.put("cat_url", cat_url);
        }
        if (area_url != null && !area_url.equals("")) {
            mPostBody.put("area_url", area_url);
        }
        if (sort_id != null && !sort_id.equals("")) {
            mPostBody.put("sort_id", sort_id);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.getTuanList(json);
    }

    /**
     * 获取快店信息
     *
     * @param cat_url
     * @param area_url
     * @param sort_id
     * @param page
     * @return
     */
    public List getKuaiDianList(String cat_url, String area_url, String sort_id, int page) {
        // Quick-shop list; same body and filter rules as getTuanList, read by
        // ParserUtil.getKuaiDianList.
        String url = UrlUtil.getKuaiDianList();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        mPostBody.put("now_city", SHTApp.area_id);
        mPostBody.put("lat", "" + SHTApp.Lat);
        mPostBody.put("long", "" + SHTApp.Log);
        mPostBody.put("page", "" + page);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        if (cat_url != null && !cat_url.equals("")) {
            mPostBody.put("cat_url", cat_url);
        }
        if (area_url != null && !area_url.equals("")) {
            mPostBody.put("area_url", area_url);
        }
        if (sort_id != null && !sort_id.equals("")) {
            mPostBody.put("sort_id", sort_id);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.getKuaiDianList(json);
    }

    /**
     * 获取预约信息
     *
     * @param cat_url
     * @param area_url
     * @param sort_id
     * @param page
     * @return
     */
    public List getYuYueList(String cat_url, String area_url, String sort_id, int page) {
        // Booking list; same body and filter rules as getTuanList, read by
        // ParserUtil.getYuYueList.
        String url = UrlUtil.getYuYueList();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        mPostBody.put("now_city", SHTApp.area_id);
        mPostBody.put("lat", "" + SHTApp.Lat);
        mPostBody.put("long", "" + SHTApp.Log);
        mPostBody.put("page", "" + page);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        if (cat_url != null && !cat_url.equals("")) {
            mPostBody.put("cat_url", cat_url);
        }
        if (area_url != null && !area_url.equals("")) {
            mPostBody.put("area_url", area_url);
        }
        if (sort_id != null && !sort_id.equals("")) {
            mPostBody.put("sort_id", sort_id);
        }

        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.getYuYueList(json);
    }

    /**
     * 获取验证码
     *
     * @return
     */
    public BaseModel GetVaildCode(String phone, String type) {
        // Requests a verification code for phone; type is passed through as given and the reply
        // becomes a BaseModel.
        String url = UrlUtil.GetVaildCode();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("type", type);
        mPostBody.put("phone", phone);
        // The country code depends on SHTApp.international_phone: when true, the user's
        // SHTApp.user_area_code is sent, otherwise SHTApp.defult_user_area_code. Most phone-based
        // requests below use this same switch.
        if (SHTApp.international_phone)
            mPostBody.put("phone_country_type", SHTApp.user_area_code);
        else
            mPostBody.put("phone_country_type", SHTApp.defult_user_area_code);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);

        return ParserUtil.parserBaseModel(json);
    }

    /**
     * 获取验证码
     *
     * @return
     */
    public BaseModel GetVaildCodeNew(String phone, String type, String tel_area_code) {
        // Like GetVaildCode, but in international mode the country code comes from the caller's
        // tel_area_code instead of SHTApp.user_area_code; in domestic mode both send the default
        // code.
        String url = UrlUtil.GetVaildCode();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("type", type);
        mPostBody.put("phone", phone);
        if (SHTApp.international_phone)
            mPostBody.put("phone_country_type",tel_area_code);
        else mPostBody.put("phone_country_type", SHTApp.defult_user_area_code);

        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.parserBaseModel(json);
    }

    /**
     * 设置姓名
     *
     * @param nickname
     * @return
     */
    public BaseModel ModifyName(String nickname) {
        // Renames the user. SHTApp.ticket is put into the body with no emptiness check, so the
        // rename is tied to whatever session ticket is stored.
        String url = UrlUtil.ModifyName();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("nickname", nickname);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.parserBaseModel(json);
    }

    /**
     * 添加或修改用户地址
     *
     * @return
     */
    public BaseModel AddorModifyAddress(String address_id, String name, String phone, String location, String lbs_type,
                                        String provinces, String adress, String detail,
                                        String zipcode, int defaultA, double longitude, double latitude) {
        // Posts one address record. The keys keep the spelling adress and adress_id, and the
        // country code follows the international_phone switch.
        String url = UrlUtil.AddorModifyAddress();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("ticket", SHTApp.ticket);
        // adress_id is added only when address_id has text, so a call with a null or empty id
        // sends no id key at all.
        if (!TextUtils.isEmpty(address_id))
            mPostBody.put("adress_id", address_id);
        mPostBody.put("name", name);

        mPostBody.put("phone", phone);
        if (SHTApp.international_phone)
            mPostBody.put("phone_country_type", SHTApp.user_area_code);
        else
            mPostBody.put("phone_country_type", SHTApp.defult_user_area_code);
        mPostBody.put("adress", adress);
        // Here an empty detail sends no detail key; AddorModifyAddressNew sends an empty string
        // instead.
        if (!TextUtils.isEmpty(detail))
            mPostBody.put("detail", detail);
        mPostBody.put("zipcode", zipcode);
        // These values become text through concatenation, so defaultA 1 goes out as "1" and a
        // longitude of 121.47 as "121.47".
        mPostBody.put("default", "" + defaultA);
        mPostBody.put("longitude", "" + longitude);
        mPostBody.put("latitude", "" + latitude);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.parserBaseModel(json);
    }

    /**
     * 添加或修改用户地址
     *
     * @return
     */
    public BaseModel AddorModifyAddressNew(String address_id, String name, String phone, String location, String lbs_type,
                                           String provinces, String adress, String detail,
                                           String zipcode, int defaultA, double longitude, double latitude, String tel_area_code) {
        // Same body as AddorModifyAddress, except that the international country code comes from
        // tel_area_code and the detail key is always present.
        String url = UrlUtil.AddorModifyAddress();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("ticket", SHTApp.ticket);
        if (!TextUtils.isEmpty(address_id))
            mPostBody.put("adress_id", address_id);
        mPostBody.put("name", name);

        mPostBody.put("phone", phone);
        if (SHTApp.international_phone)
            mPostBody.put("phone_country_type",tel_area_code);
        else
            mPostBody.put("phone_country_type", SHTApp.defult_user_area_code);
        mPostBody.put("adress", adress);
        // Sending "" when detail is empty keeps the key in the body, so the server receives a
        // blank detail rather than none.
        if (!TextUtils.isEmpty(detail))
            mPostBody.put("detail", detail);
        else mPostBody.put("detail", "");

        mPostBody.put("zipcode", zipcode);
        mPostBody.put("default", "" + defaultA);
        mPostBody.put("longitude", "" + longitude);
        mPostBody.put("latitude", "" + latitude);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.parserBaseModel(json);
    }

    /**
     * 删除用户地址
     *
     * @return
     */
    public BaseModel deleteAddress(String address_id) {
        // Deletes the address with the given id. The id is sent as given, with no emptiness check,
        // together with the session ticket.
        String url = UrlUtil.deleteAddress();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("adress_id", address_id);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.parserBaseModel(json);
    }

    /**
     * 验证码检测
     */
    public String checkVaildCode(String phone, String code, String type) {
        // Checks a verification code for phone and type, using the same country-code switch as
        // GetVaildCode.
        String url = UrlUtil.checkVaildCode();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("phone", phone);
        if (SHTApp.international_phone)
            mPostBody.put("phone_country_type", SHTApp.user_area_code);
        else
            mPostBody.put("phone_country_type", SHTApp.defult_user_area_code);
        mPostBody.put("code", code);
        mPostBody.put("type", type);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        // The result is a plain substring test on the whole reply: any text containing "success"
        // anywhere yields "OK", and any other text yields "FAILD". ParserUtil is not involved.
        if (json.contains("success"))
            return "OK";
        return "FAILD";
    }

    /**
     * 忘记密码重置密码
     */
    public String updatePassword(String phone, String code, String passwd) {
        // Resets the password for phone using a verification code; passwd is sent as given, with
        // the usual country-code switch.
        String url = UrlUtil.updatePassword();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("phone", phone);
        if (SHTApp.international_phone)
            mPostBody.put("phone_country_type", SHTApp.user_area_code);
        else
            mPostBody.put("phone_country_type", SHTApp.defult_user_area_code);
        mPostBody.put("code", code);
        mPostBody.put("passwd", passwd);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        // Same substring test as checkVaildCode, returning "OK" or "FAILD".
        if (json.contains("success"))
            return "OK";
        return "FAILD";
    }

    /**
     * 注册
     *
     * @return
     */
    public UserModel Regist(String phone, String passwd, String code, String type, String spreadcode) {
        // Logs a fixed marker at error level on each registration attempt; no field values are
        // logged.
        Log.e("注册", "Regist: ");
        String url = UrlUtil.Regist();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("phone", phone);
        if (SHTApp.international_phone)
            mPostBody.put("phone_country_type", SHTApp.user_area_code);
        else
            mPostBody.put("phone_country_type", SHTApp.defult_user_area_code);
        mPostBody.put("type", type);
        mPostBody.put("passwd", passwd);
        mPostBody.put("code", code);
        // spread_code is added only when spreadcode has text, so a registration without one omits
        // the key.
        if (!TextUtils.isEmpty(spreadcode))
            mPostBody.put("spread_code", spreadcode);
        // client is fixed to "2" in every account request of this class: Regist, BindPhone,
        // modifyPhone, getLogin, validWeiXinLogin and thirdLogin.
        mPostBody.put("client", "2");
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        // Read by ParserUtil.parserUserModel, the same parser used by getLogin, validWeiXinLogin
        // and thirdLogin.
        return ParserUtil.parserUserModel(json);
    }

    /**
     * 绑定手机
     *
     * @return
     */
    public BaseModel BindPhone(String phone, String passwd, String code, String type, String openid, String unionid) {
        // Binds a phone to the account. The caller's openid and unionid go under the keys openid
        // and union_id, next to the current ticket and the country-code switch.
        String url = UrlUtil.BindPhone();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("phone", phone);
        if (SHTApp.international_phone)
            mPostBody.put("phone_country_type", SHTApp.user_area_code);
        else
            mPostBody.put("phone_country_type", SHTApp.defult_user_area_code);
        mPostBody.put("openid", openid);
        mPostBody.put("union_id", unionid);
        mPostBody.put("passwd", passwd);
        mPostBody.put("code", code);
        mPostBody.put("type", type);
        mPostBody.put("client", "2");
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.parserBaseModel(json);
    }

    /**
     * 修改手机
     *
     * @param phone
     * @param passwd
     * @param code
     * @param type
     * @return
     */
    public BaseModel modifyPhone(String phone, String passwd, String code, String type) {
        // Unlike the other phone requests, this one sends SHTApp.user_area_code whatever
        // international_phone holds.
        String url = UrlUtil.modifyPhone();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("phone", phone);
        mPostBody.put("phone_country_type", SHTApp.user_area_code);
        mPostBody.put("passwd", passwd);
        mPostBody.put("code", code);
        mPostBody.put("type", type);
        mPostBody.put("client", "2");
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.parserBaseModel(json);
    }

    /**
     * 登录
     *
     * @return
     */
    public UserModel getLogin(String phone, String passwd, String ticket, boolean usePasswdLogin, String spreadcode) {
        // Logs a fixed marker at error level on each login attempt; credentials are not logged.
        Log.e("登录", "getLogin: ");
        String url = UrlUtil.getLogin();
        HashMap<String, String> mPostBody = new HashMap<>();
        // A non-empty ticket selects ticket login: only the ticket goes out, and phone, passwd and
        // spreadcode are ignored. With a null or empty ticket, phone login is used.
        if (ticket == null || ticket.equals("")) {
            mPostBody.put("phone", phone);
            if (SHTApp.international_phone)
                mPostBody.put("phone_country_type", SHTApp.user_area_code);
            else
                mPostBody.put("phone_country_type", SHTApp.defult_user_area_code);
            // passwd carries the credential either way. With usePasswdLogin it goes under passwd;
            // otherwise it goes under code as a verification code, so usePasswdLogin false and
            // passwd 1234 send code=1234. spread_code can only be added on the code path.
            if (usePasswdLogin)
                mPostBody.put("passwd", passwd);
            else {
                mPostBody.put("code", passwd);
                if (!TextUtils.isEmpty(spreadcode)) {
                    mPostBody.put("spread_code", spreadcode);
                }
            }
        } else {
            mPostBody.put("ticket", ticket);
        }
        mPostBody.put("client", "2");
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.parserUserModel(json);
    }

    /**
     * 我的
     *
     * @return
     */
    public List getMineMainPage() {
        // User-center request; SHTApp.ticket is put in with no emptiness check.
        String url = UrlUtil.getUserCenter();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.parserUserCenter(json);
    }

    /**
     * 我的
     *
     * @return
     */
    public List getMineMainPage_new() {
        // Newer user-center request. Here the ticket is added only when it has text, so a call
        // made before sign-in sends no ticket key.
        String url = UrlUtil.getUserCenter_new();
        HashMap<String, String> mPostBody = new HashMap<>();
        if (!TextUtils.isEmpty(SHTApp.ticket))
            mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.parserUserCenter_new(json);
    }

    /**
     * 我的
     *
     * @return
     */
    public List getMineMainPage_new_kd() {
        // Same endpoint as getMineMainPage_new, but the ticket is put in unconditionally and the
        // reply is read by parserUserCenter_new_kd.
        String url = UrlUtil.getUserCenter_new();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.parserUserCenter_new_kd(json);
    }

    /**
     * 我的
     *
     * @return
     */
    public List getMineMainPage_new2() {
        // User-center request to the second newer endpoint, read by parserUserCenter_new2.
        String url = UrlUtil.getUserCenter_new2();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.parserUserCenter_new2(json);
    }

    /**
     * 我的
     *
     * @return
     */
    public List getMineMainPageForCommunite(String pigcms_id, String pigcms_type) {
        // Community variant of the user center. It adds the stored SHTApp.village_id and the
        // caller's pigcms_id and pigcms_type.
        String url = UrlUtil.getMineMainPageForCommunite();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        mPostBody.put("village_id", SHTApp.village_id);
        mPostBody.put("pigcms_id", pigcms_id);
        mPostBody.put("pigcms_type", pigcms_type);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.parserUserCenterForCommunity(json);
    }

    /**
     * Booking categories are requested with the location fields but read by
     * ParserUtil.getKuaiDianThreeFeiLei, the same parser as the quick-shop categories, so both
     * return lists of the same shape.
     */
    public List getYuyueFeiLei() {
        String url = UrlUtil.getYuyueFeiLei();
        HashMap<String, String> mPostBody = new HashMap<>();

        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        mPostBody.put("now_city", SHTApp.area_id);
        mPostBody.put("lat", "" + SHTApp.Lat);
        mPostBody.put("long", "" + SHTApp.Log);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.getKuaiDianThreeFeiLei(json);
    }

    /**
     * 微信登录时获取微信access_token及微信openid
     *
     * @param wxcode
     */
    public WeiXinUserInfoModel getAccess_token(String wxcode) {
        // Builds the WeChat OAuth token request with the app id, the app secret and the code from
        // WeChat sign-in appended as query parameters. wxcode is inserted as given, with no
        // encoding here.
        String access_token_url = WEIXIN_API + "/sns/oauth2/access_token?"
                + "appid=" + SHTApp.WEIXINAPPID
                + "&secret=" + SHTApp.WEIXINAppSecret
                + "&code=" + wxcode + "&grant_type=authorization_code";
        HashMap<String, String> mPostBody = new HashMap<>();
        // All parameters travel in the query string, so the post body is an empty map.
        String json = mNetUtil.executePost(access_token_url, mPostBody);
        WeiXinGetTokenModel model = ParserUtil.getTokens(json);
        WeiXinUserInfoModel userModel = null;
        // The profile lookup runs only when both access_token and openid came back non-null and
        // non-empty. If either is missing, the method returns null, so callers must handle a null
        // result.
        if (model.access_token != null && !model.access_token.equals("") && model.openid != null && !model.openid.equals("")) {
            userModel = getWeiXinUserInfos(model.access_token, model.openid);
        }
        return userModel;
    }

    /**
     * 获取微信登录信息
     *
     * @param accessToekn
     * @param optionId
     * @return
     */
    public WeiXinUserInfoModel getWeiXinUserInfos(String accessToekn, String optionId) {
        // Fetches the WeChat profile for the token and openid that getAccess_token obtained; again
        // everything is in the query string and the body is empty.
        String userinfo_url = WEIXIN_API + "/sns/userinfo?access_token=" + accessToekn + "&openid=" + optionId;
        HashMap<String, String> mPostBody = new HashMap<>();
        String json = mNetUtil.executePost(userinfo_url, mPostBody);
        return ParserUtil.getWeiXinUser(json);
    }

    /**
     * Signs in on the app's own server with the WeChat ids and profile fields. Every field is put
     * with no emptiness check, and the reply becomes a UserModel.
     */
    public UserModel validWeiXinLogin(String weixin_open_id, String weixin_union_id, String nickname, String sex, String avatar) {
        String url = UrlUtil.validWeiXinLogin();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("weixin_open_id", weixin_open_id);
        mPostBody.put("weixin_union_id", weixin_union_id);
        mPostBody.put("avatar", avatar);
        mPostBody.put("nickname", nickname);
        mPostBody.put("client", "2");
        mPostBody.put("sex", sex);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.parserUserModel(json);
    }

    /**
     * 订单支付 获取在线支付方式
     *
     * @return
     */
    public List getPayWay(String cat_fid, String type, String order_id, String coupon_id, String cat_url) {
        // Asks for the online payment methods of an order. cat_url is sent only when non-empty;
        // type and order_id go out as given with the session and location fields.
        String url = UrlUtil.getPayWay();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        mPostBody.put("now_city", SHTApp.area_id);
        mPostBody.put("lat", "" + SHTApp.Lat);
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("long", "" + SHTApp.Log);
        mPostBody.put("type", type);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        mPostBody.put("order_id", order_id);
        if (cat_url != null && !cat_url.equals("")) {
            mPostBody.put("cat_url", cat_url);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.getPayWay(json);
    }

    /**
     * 优惠券列表
     *
     * @return
     */
    public List getDisCountCard(String type, String order_id) {
        // Store coupon list for an order, sent with the order type and id plus the session and
        // location fields.
        String url = UrlUtil.getDisCountCard();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        mPostBody.put("now_city", SHTApp.area_id);
        mPostBody.put("lat", "" + SHTApp.Lat);
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("long", "" + SHTApp.Log);
        mPostBody.put("type", type);
        mPostBody.put("order_id", order_id);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.getDisCountCard(json);
    }

    /**
     * 平台优惠券列表
     *
     * @param type
     * @param order_id
     * @return
     */
    public List getPTDisCountCard(String type, String order_id) {
        // Platform coupon list; same body as getDisCountCard, sent to its own endpoint and parser.
        String url = UrlUtil.getPTDisCountCard();
        // The initial "" is always replaced by the post result before parsing.
        String json = "";
        HashMap<String, String> mPostBody = new HashMap<String, String>();
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        mPostBody.put("now_city", SHTApp.area_id);
        mPostBody.put("lat", "" + SHTApp.Lat);
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("long", "" + SHTApp.Log);
        mPostBody.put("type", type);
        mPostBody.put("order_id", order_id);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.getPTDisCountCard(json);
    }

    /**
     * 微信支付 返回
     *
     * @param orderid
     * @return
     */
    public String weiXinPaySuccess(String orderid, String ordertype, String uid) {
        // Reports a finished WeChat payment for the order, its type and uid, and returns the
        // String that ParserUtil.weiXinPaySuccess extracts from the reply.
        String url = UrlUtil.weiXinPaySuccess();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("uid", uid);
        mPostBody.put("order_type", ordertype);
        mPostBody.put("order_id", orderid);
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.weiXinPaySuccess(json);
    }

    /**
     * 搜索周围的好店好物
     *
     * @param mLat
     * @param mLng
     * @return
     */
    public List searchAroundMers(double mLat, double mLng) {
        // Nearby merchants and goods around a point, defaulting to the stored position.
        String url = UrlUtil.searchAroundMers();
        HashMap<String, String> mPostBody = new HashMap<>();
        // A coordinate counts as given only when it is greater than zero; zero or a negative value
        // falls back to the stored SHTApp value. For example, mLat 31.2 with mLng 0 sends lat 31.2
        // and lng from SHTApp.Log. The key here is lng, not long as elsewhere.
        if (mLat > 0)
            mPostBody.put("lat", "" + mLat);
        else
            mPostBody.put("lat", "" + SHTApp.Lat);
        if (mLng > 0)
            mPostBody.put("lng", "" + mLng);
        else
            mPostBody.put("lng", "" + SHTApp.Log);
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.searchAroundMers(json);
    }

    /**
     * 发生微信支付前的预验证
     *
     * @param orderId
     * @param orderType
     * @param card_id
     * @param use_score
     * @param score_deducte
     * @param score_used_count
     * @param coupon_id
     * @param use_sys_coupon
     * @param use_mer_coupon
     * @param use_merchant_money
     * @param use_balance_money
     * @param stillPay
     * @return
     */
    public GetWeiXinPayCodeModel checkPreWeiXinPay(String orderId, String orderType,
                                                   String card_id, String use_score, String score_deducte, String score_used_count,
                                                   String coupon_id, String use_sys_coupon, String use_mer_coupon, String use_merchant_money,
                                                   String use_balance_money,

                                                   double stillPay, String payType) {
        // Pre-check before a payment: sends the order, the chosen discount flags and the amount
        // still to pay, and reads the reply into a GetWeiXinPayCodeModel.
        String url = UrlUtil.checkPreWeiXinPay();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        mPostBody.put("order_id", orderId);

        mPostBody.put("order_type", orderType);
        // coupon_id is added only when it has text, so an order paid without a coupon sends no
        // coupon key.
        if (!TextUtils.isEmpty(coupon_id))
            mPostBody.put("coupon_id", coupon_id);
        // pay_type defaults to weixin when payType is null or empty, so callers may pass null for
        // a WeChat payment.
        if (!TextUtils.isEmpty(payType))
            mPostBody.put("pay_type", payType);
        else
            mPostBody.put("pay_type", "weixin");
        mPostBody.put("card_id", card_id);
        // stillPay becomes text in Java's double form, so 12.5 goes out as "12.5" and 10 as
        // "10.0".
        mPostBody.put("stillPay", "" + stillPay);

        // The flag and score fields are put as given, null included, with no defaulting.
        mPostBody.put("use_sys_coupon", use_sys_coupon);
        mPostBody.put("use_mer_coupon", use_mer_coupon);
        mPostBody.put("use_merchant_money", use_merchant_money);
        mPostBody.put("use_mer_coupon", use_mer_coupon);
        mPostBody.put("use_balance_money", use_balance_money);
        mPostBody.put("use_score", use_score);
        mPostBody.put("score_deducte", score_deducte);
        mPostBody.put("score_used_count", score_used_count);

        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);

        return ParserUtil.parserGetWeiXinPayCodeModel(json);
    }

    /**
     * 关于我们
     *
     * @return
     */
    public List aboutUs() {
        // About-us content, requested with the session ticket and device id.
        String url = UrlUtil.aboutUs();
        HashMap<String, String> mPostBody = new HashMap<>();

        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.aboutUs(json);
    }

    /**
     * 新闻首页 获取分类
     *
     * @return
     */
    public List getTopTitle() {
        // News categories, requested with the session ticket and device id.
        String url = UrlUtil.getTopTitle();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);

        return ParserUtil.getTopTitle(json);
    }

    /**
     * Article list for one news category cat_id, one page at a time; page is turned into text, so
     * page 2 goes out as "2".
     */
    public List getListTitle(String cat_id, int page) {
        String url = UrlUtil.getListTitle();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("cat_id", cat_id);
        mPostBody.put("page", "" + page);
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.getListTitle(json);
    }

    /**
     * 公众号列表
     *
     * @param w
     * @param page
     * @return
     */
    public CommnuityListModel getCommunityList(String w, int page) {
        // Public-account list by keyword w and page near the current coordinates. Here the city id
        // is sent under city rather than now_city.
        String url = UrlUtil.getCommunityList();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("page", "" + page);
        mPostBody.put("keyword", w);
        mPostBody.put("lat", "" + SHTApp.Lat);
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("long", "" + SHTApp.Log);
        mPostBody.put("city", SHTApp.area_id);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.getCommunityList(json);
    }

    /**
     * 获取小区首页数据
     *
     * @return
     */
    public Map getCommunityFirstPageData() {
        // Community home data for the stored SHTApp.village_id.
        String url = UrlUtil.getCommunityFirstPageData();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("village_id", SHTApp.village_id);
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.getCommunityFirstPageData(json);
    }

    /**
     * 小区选择户号获取列表
     *
     * @param communicate
     * @return
     */
    public List chooseHuHao(boolean communicate) {
        // Household list for the current village, with pigcms_type fixed to "1".
        String url = UrlUtil.chooseHuHao();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("village_id", SHTApp.village_id);
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        mPostBody.put("pigcms_type", "1");
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        // The communicate flag picks the transport: true sends through executePostForCommunicate,
        // false through the plain executePost, and both replies go to the same parser.
        String json = "";
        if (communicate)
            json = mNetUtil.executePostForCommunicate(url, mPostBody);
        else
            json = mNetUtil.executePost(url, mPostBody);

        return ParserUtil.chooseHuHao(json);
    }

    /**
     * 获取便民信息
     *
     * @return
     */
    public List getBianMingData() {
        // Convenience information for the stored village.
        String url = UrlUtil.getBianMingData();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("village_id", SHTApp.village_id);
        mPostBody.put("ticket", SHTApp.ticket);

        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.getBianMingData(json);
    }

    /**
     * 小区电话
     *
     * @return
     */
    public List getCommnityPhoneData() {
        // Community phone numbers for the stored village.
        String url = UrlUtil.getCommnityPhoneData();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("village_id", SHTApp.village_id);
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.getCommnityPhoneData(json);
    }

    /**
     * Lock list, requested with only the session ticket, device id and optional language.
     */
    public List getLockList() {
        String url = UrlUtil.getLockList();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.getLockList(json);
    }

    /**
     * 钱包
     *
     * @return
     */
    public List getMyWalletInfos() {
        // Wallet data for the current session.
        String url = UrlUtil.getMyWalletInfos();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.getMyWalletInfos(json);
    }

    /**
     * 账户设置
     *
     * @return
     */
    public List getAccountManagerInfos() {
        // Account settings for the current session.
        String url = UrlUtil.getAccountManagerInfos();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.getAccountManagerInfos(json);
    }

    /**
     * 搜索小区
     *
     * @param w
     * @return
     */
    public List getCommnunitySearchInfos(String w) {
        // Community search: sends the city id under city_id, the keyword and the stored village
        // id.
        String url = UrlUtil.getCommnunitySearchInfos();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("city_id", SHTApp.area_id);
        mPostBody.put("keyword", w);
        mPostBody.put("village_id", SHTApp.village_id);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.getCommnunitySearchInfos(json);
    }

    /**
     * 社群列表
     *
     * @return
     */
    public Map getNewGroupData(String cat_url) {
        // cat_url is sent under the key group_id, together with the coordinates and the session
        // ticket.
        String url = UrlUtil.getNewGroupData();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("group_id", cat_url);
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("lat", "" + SHTApp.Lat);
        mPostBody.put("long", "" + SHTApp.Log);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.getNewGroupData(json);
    }

    /**
     * 评论列表
     *
     * @param cat_url
     * @param page
     * @return
     */
    public Map getPingLunData(String cat_url, int page) {
        // Comment list for one group, paged; cat_url again goes out as group_id and page as text.
        String url = UrlUtil.getPingLunData();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("page", "" + page);
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("group_id", cat_url);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.getPingLunData(json);
    }

    /**
     * Store data; cat_url is sent under store_id, together with the coordinates.
     */
    public Map getDianPuData(String cat_url) {
        String url = UrlUtil.getDianPuData();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("lat", "" + SHTApp.Lat);
        mPostBody.put("long", "" + SHTApp.Log);
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("store_id", cat_url);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);

        return ParserUtil.getDianPuData(json);
    }

    /**
     * 获取社群详情
     *
     * @param cat_url
     * @return
     */
    public Map getTuWenData(String cat_url) {
        // Group detail; cat_url is sent under group_id.
        String url = UrlUtil.getTuWenData();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("group_id", cat_url);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);

        return ParserUtil.getTuWenData(json);
    }

    /**
     * 创建预付订单
     *
     * @param group_id
     * @param quantity
     * @param adress_id
     * @param express_type
     * @param delivery_comment
     * @param useDelivery
     * @param self_mention_store_id
     * @param noDelive
     * @param type
     * @return
     */
    public Map createOrder(String group_id, int type, String quantity, String express_type,
                           String adress_id, String delivery_comment,
                           boolean useDelivery, String self_mention_store_id, boolean noDelive,
                           int group_type, String gid) {
        // Creates a prepaid order. group_id, group_type and type are always sent, and group_type
        // becomes text, so 1 goes out as "1".
        String url = UrlUtil.createOrder();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("group_id", group_id);
        mPostBody.put("group_type", "" + group_type);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        // gid is added only when it has text.
        if (!TextUtils.isEmpty(gid))
            mPostBody.put("gid", gid);

        mPostBody.put("type", "" + type);
        // Only type 2 carries quantity and delivery choices. For any other type, quantity,
        // express_type, adress_id, delivery_comment, useDelivery, self_mention_store_id and
        // noDelive are ignored.
        if (type == 2) {
            mPostBody.put("quantity", quantity);
            // noDelive true sends neither delivery nor pickup fields. Otherwise useDelivery picks
            // between a delivery address (delivery_type, adress_id, delivery_comment) and a pickup
            // point sent as pick_addr_id. For example, type 2 with noDelive false and useDelivery
            // false sends quantity and pick_addr_id only.
            if (!noDelive) {
                if (useDelivery) {
                    mPostBody.put("delivery_type", express_type);
                    mPostBody.put("adress_id", adress_id);
                    mPostBody.put("delivery_comment", delivery_comment);
                } else
                    mPostBody.put("pick_addr_id", self_mention_store_id);
            }


        }
        String json = mNetUtil.executePost(url, mPostBody);
        // The parser follows type as well: type 2 uses createOrder2 and any other value uses
        // createOrder.
        if (type == 2)
            return ParserUtil.createOrder2(json);
        else
            return ParserUtil.createOrder(json);
    }

    /**
     * Address list for the session; store_id is added only when storeid has text.
     */
    public List getAddress(String storeid) {
        String url = UrlUtil.getAddress();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("ticket", SHTApp.ticket);
        if (!TextUtils.isEmpty(storeid))
            mPostBody.put("store_id", storeid);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.getAddress(json);
    }

    /**
     * Address detail. adress_id is optional and area_type is fixed to "2", with the stored city id
     * sent as now_city.
     */
    public Map getAddressInfos(String adress_id) {
        String url = UrlUtil.getAddressInfos();
        HashMap<String, String> mPostBody = new HashMap<>();
        if (!TextUtils.isEmpty(adress_id))
            mPostBody.put("adress_id", adress_id);
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("area_type", "2");
        mPostBody.put("now_city", SHTApp.area_id);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.getAddressInfos(json);
    }

    /**
     * 切换城市
     *
     * @param pid
     * @param area_type
     */
    public Map changeAddress(String pid, int area_type) {
        // Switches city by parent id pid and area_type, which becomes text, so 2 goes out as "2".
        String url = UrlUtil.changeAddress();
        // This map is raw-typed, so long and lat below go in as whatever type SHTApp.Log and
        // SHTApp.Lat hold, without the "" + conversion used elsewhere.
        HashMap mPostBody = new HashMap<>();
        mPostBody.put("area_type", "" + area_type);
        mPostBody.put("pid", pid);
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        mPostBody.put("long", SHTApp.Log);
        mPostBody.put("lat", SHTApp.Lat);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.changeAddress(json);
    }

    /**
     * 获取快店自提地址
     *
     * @param mer_id
     * @return
     */
    public List getZiTiAddressInfos(String mer_id, boolean fromShop, String store_id, String group_id) {
        // Pickup addresses for a merchant near the stored coordinates; store_id and group_id are
        // each added only when they have text.
        String url = UrlUtil.getZiTiAddressInfos();
        HashMap<String, String> mPostBody = new HashMap<>();

        mPostBody.put("mer_id", mer_id);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        mPostBody.put("ticket", SHTApp.ticket);
        // fromType=shop is sent only when fromShop is true; otherwise the key is absent.
        if (fromShop)
            mPostBody.put("fromType", "shop");
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(store_id))
            mPostBody.put("store_id", store_id);
        if (!TextUtils.isEmpty(group_id))
            mPostBody.put("group_id", group_id);
        mPostBody.put("lat", "" + SHTApp.Lat);
        mPostBody.put("long", "" + SHTApp.Log);

        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);

        return ParserUtil.getZiTiAddressInfos(json);
    }

    public List getAllAddressByLocation(String location) {
        // Appends location directly to the base address from UrlUtil.getBaiduApiWeb, then asks for
        // JSON output with the pois flag set to 1. Nothing here encodes location, so the caller
        // must pass it in the form that address expects.
        String getUrl = UrlUtil.getBaiduApiWeb() + location + "&output=json&pois=1";
        // Uses the one-argument executePost, which takes no body map.
        String json = mNetUtil.executePost(getUrl);
        return ParserUtil.getAllAddressByLocation(json);
    }

    /**
     * 第三方登录
     *
     * @return
     */
    public UserModel thirdLogin(String platform, String weixin_open_id, String weixin_union_id, String token, String nickname,
                                String avatar, String phone, String code, String passwd) {
        // Third-party login. Every platform and credential field is put as given, with the usual
        // country-code switch, and the reply becomes a UserModel.
        String url = UrlUtil.thirdPlatformLogin();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("client", "2");
        mPostBody.put("platform", platform);
        mPostBody.put("weixin_open_id", weixin_open_id);
        mPostBody.put("weixin_union_id", weixin_union_id);
        mPostBody.put("token", token);
        mPostBody.put("nickname", nickname);
        mPostBody.put("avatar", avatar);
        mPostBody.put("phone", phone);
        mPostBody.put("code", code);
        mPostBody.put("passwd", passwd);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (SHTApp.international_phone)
            mPostBody.put("phone_country_type", SHTApp.user_area_code);
        else
            mPostBody.put("phone_country_type", SHTApp.defult_user_area_code);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        // Logs the platform name at error level with an empty tag.
        Log.e("", "thirdLogin: " + platform);
        String json = mNetUtil.executePost(url, mPostBody);

        return ParserUtil.parserUserModel(json);
    }

    /**
     * 获取google地址信息
     * @param seachText
     * @return
     */
    public List<GroupAddress> getLatlngByGoogle(String seachText) {
        // The lookup address is built by UrlUtil.getGoogleLatLng from the search text and sent
        // with no body; the reply is read into GroupAddress entries.
        String url = UrlUtil.getGoogleLatLng(seachText);
        String json = mNetUtil.executePost(url);

        return ParserUtil.getAddrByGoogleNew(json);
    }

    /**
     * 获取google相关地址信息
     * @param seachText
     * @return
     */
    public List<GroupAddress> getintpuByGoogle(String seachText, String location) {
        // Like getLatlngByGoogle, but UrlUtil.getGoogleApiWeb also takes a location; the address
        // is logged after the request returns.
        String url = UrlUtil.getGoogleApiWeb(seachText, location);
        String json = mNetUtil.executePost(url);
        Log.e("DataUtil", "getAddressByGoogle: " + url);

        return ParserUtil.getinputByGoogle(json);
    }


    /**
     * 参数 place_id
     *
     * @param place_id
     * @return
     */
    public GroupAddress getLatlngByPlace(String place_id){
        // The only request here sent with executeGet. place_id is passed to UrlUtil.getAddrDetail
        // to build the address, and the parameter map is empty.
        String url = UrlUtil.getAddrDetail(place_id);
        String json = mNetUtil.executeGet(url, new HashMap<String,String>());

        return ParserUtil.getLatlngByPlaceid(json);
    }

    /**
     * 获取经纬度信息
     * @param place_id
     * @return
     */
    public GroupAddress getLatlngByPlaceNew(String place_id){
        // Resolves place_id through the app's own endpoint instead, posting it as the only body
        // field.
        String url = UrlUtil.getGoogleLocation();
        HashMap<String,String> dataMap = new HashMap<>();
        dataMap.put("place_id",place_id);
        String json = mNetUtil.executePost(url, dataMap);

        return ParserUtil.getLatlngByPlaceidNew(json);
    }

    /**
     * 获取拼单详情
     * @param groupid
     * @return
     */
    public SparseArray getPGroupData(String groupid){
        // Group-order detail for groupid near the stored coordinates, returned as a SparseArray.
        String url = UrlUtil.getPGroupData();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("group_id",groupid);
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        mPostBody.put("lat", SHTApp.Lat+"");
        mPostBody.put("long", SHTApp.Log+"");
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);
        return ParserUtil.getPGroupData(json);
    }

    public List SearchAddress(String query, String region) {
        String url = UrlUtil.SearchAddress();
        HashMap<String, String> mPostBody = new HashMap<>();
        // A null or empty query is normalised to "", so the query key is always present; area_name
        // falls back to SHTApp.CityName when region is empty.
        if (TextUtils.isEmpty(query))
            query = "";
        if (TextUtils.isEmpty(region))
            mPostBody.put("area_name", SHTApp.CityName);
        else mPostBody.put("area_name", region);
        mPostBody.put("query", query);

        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        // The ticket is added only when it has text, so the search also works before sign-in
        // without sending a blank ticket.
        if (!TextUtils.isEmpty(SHTApp.ticket))
            mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("latitude", SHTApp.Lat + "");
        mPostBody.put("longitude", SHTApp.Log + "");
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);

        return ParserUtil.parserSearchAddressModel(json);
    }

    public String doSearchMerchantsByCityName(String cityName) {
        // Builds a map geocoder query with cityName concatenated unencoded and returns the raw
        // response text without parsing; the only body entry is the optional now_lang.
        String url = "http://api.map.baidu.com/geocoder/v2/?address=" + cityName + "&output=json&ak=YOUR_BAIDU_AK";
        HashMap<String, String> mPostBody = new HashMap<>();
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        return mNetUtil.executePost(url, mPostBody);
    }

    public String app_alipay_back(String order_id, String order_type, String alipay_return) {
        // Reports the payment client's return string for the order to the server and returns the
        // String that ParserUtil.app_alipay_back extracts.
        String url = UrlUtil.app_alipay_back();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("order_id", order_id);
        mPostBody.put("order_type", order_type);
        mPostBody.put("alipay_return", alipay_return);
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);

        return ParserUtil.app_alipay_back(json);
    }

    public String aliPay(String order_type, String order_id, String money) {
        // Requests payment data for the order type, id and money amount, all sent as given, and
        // returns the String extracted by ParserUtil.parserAliPayString.
        String url = UrlUtil.aliPay();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("ticket", SHTApp.ticket);
        mPostBody.put("Device-Id", SHTApp.deviceUuid);
        mPostBody.put("order_type", order_type);
        mPostBody.put("order_id", order_id);
        mPostBody.put("money", money);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);

        return ParserUtil.parserAliPayString(json);
    }

    public String getLocation(String lat,String lng){
        // Resolves a position to a location string; lbs_type is fixed to baidu, and lat and lng
        // are sent as the strings given.
        String url = UrlUtil.getUserLocation();
        HashMap<String, String> mPostBody = new HashMap<>();
        mPostBody.put("lbs_type", "baidu");
        mPostBody.put("lat", lat);
        mPostBody.put("lng", lng);
        if (!TextUtils.isEmpty(SHTApp.now_lang_value)) {
            mPostBody.put("now_lang", SHTApp.now_lang_value);
        }
        String json = mNetUtil.executePost(url, mPostBody);

        return ParserUtil.getlocation(json);
    }

}
