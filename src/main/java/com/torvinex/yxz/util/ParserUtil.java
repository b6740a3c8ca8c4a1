/*
 * Turns JSON text from the server, plus a few geocoding and location responses, into model
 * objects, lists, maps and sparse arrays for the app's screens. Most public methods follow one
 * path: return null on null input, parse with org.json, copy errorCode and errorMsg into the
 * shared static fields, require code "0" (most also require message "success"), then walk result
 * with opt* reads so absent keys become empty strings, zeros or NaN. Several methods also write
 * straight into static fields of SHTApp, so calling them changes app-wide settings and caches as
 * well as returning data. Callers must know each method's own keys or positions, because results
 * are untyped.
 */
package com.torvinex.yxz.util;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.AdvImgResultModel;
import com.torvinex.yxz.model.BBSModel;
import com.torvinex.yxz.model.CAppointModel;
import com.torvinex.yxz.model.CGroupModel;
import com.torvinex.yxz.model.CMealModel;
import com.torvinex.yxz.model.CNewsModel;
import com.torvinex.yxz.model.ConfigurationParametersModel;
import com.torvinex.yxz.model.HoverImgModel;
import com.torvinex.yxz.model.LangModel;
import com.torvinex.yxz.model.LanglistModel;
import com.torvinex.yxz.model.MainMenuModel;
import com.torvinex.yxz.model.Node;
import com.torvinex.yxz.model.TopImgModel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.torvinex.yxz.model.CZQGModel;
import com.torvinex.yxz.model.CommunityModel;
import com.torvinex.yxz.model.DPYXModel;
import com.torvinex.yxz.model.DispalyModel;
import com.torvinex.yxz.model.FenLeiInFosModel;
import com.torvinex.yxz.model.FirstPageMerchantsModel;
import com.torvinex.yxz.model.GuessModel;
import com.torvinex.yxz.model.GunDongImgModel;
import com.torvinex.yxz.model.HeadLineTitleModel;
import com.torvinex.yxz.model.NewGoodeModel;
import com.torvinex.yxz.model.NewsModel;
import com.torvinex.yxz.model.ScrollMsgModel;
import com.torvinex.yxz.model.ThreeAdsModel;
import com.torvinex.yxz.model.TitleModel;
import java.util.WeakHashMap;
import android.util.Log;
import com.torvinex.yxz.adapter.City;
import com.torvinex.yxz.model.AllCategoryFatherModel;
import com.torvinex.yxz.model.AllCategorySonModel;
import com.torvinex.yxz.model.Area;
import com.torvinex.yxz.model.AreaCodeModel;
import com.torvinex.yxz.model.CityFatherModel;
import com.torvinex.yxz.model.CityListModel;
import com.torvinex.yxz.model.DiQuModel;
import com.torvinex.yxz.model.HotSearchModel;
import com.torvinex.yxz.model.KuaiDianModel;
import com.torvinex.yxz.model.MerchantsFatherModel;
import com.torvinex.yxz.model.MerchantsSonModel;
import com.torvinex.yxz.model.SortModel;
import com.torvinex.yxz.model.YuYueModel;
import java.lang.ref.SoftReference;
import com.torvinex.yxz.model.BaseModel;
import com.torvinex.yxz.model.FenRunModel;
import com.torvinex.yxz.model.GetWeiXinPayCodeModel;
import com.torvinex.yxz.model.KefuModel;
import com.torvinex.yxz.model.MainPageModel;
import com.torvinex.yxz.model.MineNewModel;
import com.torvinex.yxz.model.NewUserModel;
import com.torvinex.yxz.model.NewWeiXinModel;
import com.torvinex.yxz.model.UserModel;
import com.torvinex.yxz.model.AboutUsModel;
import com.torvinex.yxz.model.AroundMersModel;
import com.torvinex.yxz.model.CommnuityListModel;
import com.torvinex.yxz.model.CommnuityModel;
import com.torvinex.yxz.model.HongBaoModel;
import com.torvinex.yxz.model.NewsEntity;
import com.torvinex.yxz.model.NewsTitleModel;
import com.torvinex.yxz.model.PTHongBaoModel;
import com.torvinex.yxz.model.PayWayModel;
import com.torvinex.yxz.model.WeiXinGetTokenModel;
import com.torvinex.yxz.model.WeiXinUserInfoModel;
import com.torvinex.yxz.model.AccountManagerModel;
import com.torvinex.yxz.model.BianMingModel;
import com.torvinex.yxz.model.CommunitePhoneModel;
import com.torvinex.yxz.model.HuHaoModel;
import com.torvinex.yxz.model.KeyValueModel;
import com.torvinex.yxz.model.LockModel;
import com.torvinex.yxz.model.MyWalletModel;
import com.torvinex.yxz.model.NewGroupMerchanterModel;
import com.torvinex.yxz.model.NewGroupModel;
import com.torvinex.yxz.model.NewGroupOtherModel;
import com.torvinex.yxz.model.NewPingJiaModel;
import com.torvinex.yxz.model.CommunitySearchModel;
import com.torvinex.yxz.model.CreateOrderModel;
import com.torvinex.yxz.model.HotelFatherModel;
import com.torvinex.yxz.model.HotelModel;
import com.torvinex.yxz.model.HotelSonModel;
import com.torvinex.yxz.model.PickAddressModel;
import com.torvinex.yxz.model.UserAdressModel;
import com.torvinex.yxz.model.AddressModel;
import com.torvinex.yxz.model.CanJoinModel;
import com.torvinex.yxz.model.GoogleAddr;
import com.torvinex.yxz.model.GoogleAddrDetailModel;
import com.torvinex.yxz.model.GoogleAddrLatlng;
import com.torvinex.yxz.model.GroupAddress;
import com.torvinex.yxz.model.LocationModel;
import com.torvinex.yxz.model.NowAdressModel;
import com.torvinex.yxz.model.PGroupModel;
import com.torvinex.yxz.model.SearchAddressModle;
import com.torvinex.yxz.model.ZiTiAddressModel;
import java.util.Iterator;

/**
 * Holds only static methods and static state, so there is nothing per instance. Every parser that
 * checks a response writes the same two static fields below, so concurrent parses on different
 * threads share and overwrite that state.
 */
public class ParserUtil {
	private static final String TAG = "ParserUtil";
	/**
	 * Code from the response parsed most recently by any method that records it. Each such parse
	 * overwrites it, so it only describes the latest call. getAllAddressByLocation stores a status
	 * value here instead of an errorCode.
	 */
	private static String ERRORCODE;
	/**
	 * Message from the response parsed most recently. Like ERRORCODE, it is shared by every method
	 * and overwritten on each parse, so read it right after the call it belongs to.
	 */
	private static String ERRORMSG;

	/**
	 * Parses the startup configuration response into a SparseArray keyed by small integers: 1 the
	 * ConfigurationParametersModel, 15 the url key list, 16 the shop_show_delivermoney flag, 20
	 * the footer menu count, 2 upward the footer menu items, 22 the privacy policy url, 23 and 24
	 * two md5 strings, 101 the full-screen advert. Along the way it writes many SHTApp fields, so
	 * it changes global state even when it later returns null.
	 */
	public static SparseArray getNetInfos(String str) {

		if (str == null) {
			return null;
		}

		try {
			// Only this constructor can throw JSONException in the try block. Every later read
			// uses opt methods, which return defaults instead of throwing.
			JSONObject jsonObject = new JSONObject(str);
			ERRORCODE = jsonObject.optString(Node.errorCode);
			ERRORMSG = jsonObject.optString(Node.errorMsg);

			// On failure the code and message are copied into SHTApp.errorCode and SHTApp.errorMsg
			// before returning null. No other method here publishes a failure to SHTApp, so
			// screens can read why startup configuration failed. A code of "0" with any message
			// other than "success" also counts as failure.
			if (ERRORCODE == null || !ERRORCODE.equals("0")
					|| ERRORMSG == null  || !ERRORMSG.equals("success")) {
				SHTApp.errorCode = ERRORCODE;
				SHTApp.errorMsg = ERRORMSG;
				return null;
			}

			// A response that passes the code check but has no result object still returns null,
			// and no SHTApp field has been touched yet at this point.
			JSONObject result = jsonObject.optJSONObject("result");
			if(result == null){
				return null;
			}
			// optString gives an empty string for an absent key, so keys 22 to 24 are always
			// present in a returned array, though possibly empty.
			String private_policy_url = result.optString("privacy_policy_url");
			String privacy_policy_md5 = result.optString("privacy_policy_md5");
			String register_agreement_md5 = result.optString("register_agreement_md5");
			// The keys are not in field-name order: 23 holds register_agreement_md5 and 24 holds
			// privacy_policy_md5. Readers of this array must use these exact numbers.
			SparseArray	sparseArray = new SparseArray();
			sparseArray.put(22, private_policy_url);
			sparseArray.put(23, register_agreement_md5);
			sparseArray.put(24, privacy_policy_md5);

			// The model is created before the config block so the pay and alias fields read there
			// can be stored on it. It reaches the array under key 1 only if the later city,
			// pay_share and appConfig check passes.
			ConfigurationParametersModel configurationParametersModel = new ConfigurationParametersModel();
			JSONObject branch_city;
			int many_city;
			JSONObject payshare;
			JSONObject app_config;
			JSONObject config;
			String currency_symbol;
			// These four sections are read here but tested for null only after the config block.
			// So a missing city, pay_share or appConfig still lets every config-driven SHTApp
			// assignment happen before null is returned.
			branch_city = result.optJSONObject("city");
			many_city = result.optInt("many_city");
			payshare = result.optJSONObject("pay_share");
			app_config = result.optJSONObject("appConfig");
			// Top-level values like this one are written to SHTApp regardless of whether config
			// exists. optInt gives 0 when the key is absent.
			SHTApp.wap_around_show_type = result.optInt("wap_around_show_type");
			config = result.optJSONObject("config");
			JSONArray url_check_arr = result.optJSONArray("url_check_arr");
			JSONObject houseConfig = result.optJSONObject("house");
			// house_show_center and the other house settings come from config. Only
			// show_open_door_btn comes from the separate house object, and it is left unchanged
			// when that object is missing.
			if(houseConfig != null){
				SHTApp.show_open_door_btn = houseConfig.optInt("show_open_door_btn");
			}
			// This top-level value is provisional. When config is present, the mobile_index_tpl
			// test below overwrites it, so it only survives in responses without config.
			SHTApp.is_app_adver = result.optBoolean("is_app_adver");
			// The value is passed to SHTApp as a raw string. How it is interpreted is decided in
			// SHTApp, not here.
			SHTApp.setCaiNiXiHuanType(result.optString("home_like_type"));
			SHTApp.search_default_type = result.optString("search_default_type");
			if(config != null){
				String mobile_index_tpl = config.optString("mobile_index_tpl");
				// Example: mobile_index_tpl "pure" sets is_app_adver to true, while "" or any
				// other template sets it to false, whatever the top-level is_app_adver said.
				if(!TextUtils.isEmpty(mobile_index_tpl) && mobile_index_tpl.equals("pure")){
					SHTApp.is_app_adver = true;
				}else{
					SHTApp.is_app_adver = false;
				}
				boolean shop_show_delivermoney = config.optBoolean("shop_show_delivermoney");
				// open_multilingual is an int flag, 0 when absent. is_demo_domain and the other
				// booleans read with optBoolean default to false.
				SHTApp.open_multilingual = config.optInt("open_multilingual");
				SHTApp.is_demo_domain = config.optBoolean("is_demo_domain");
				SHTApp.country_code = config.optString("country_code");
				SHTApp.map_config = config.optString("map_config");
				// Key 16 is filled only inside the config branch, so callers cannot assume it
				// exists in a returned array.
				sparseArray.put(16, shop_show_delivermoney);
				//语言包可使用相关数据
				JSONObject lang_config = config.optJSONObject("lang_config");
				// lang_config is optional. When it is missing, the stored language list and the
				// current language stay as they were.
				if(lang_config != null){
					JSONArray lang_list = lang_config.optJSONArray("lang_list");
					// The shared language list is cleared only when the server sends a non-empty
					// list. An empty or missing lang_list keeps the languages an earlier response
					// stored.
					if(lang_list != null && lang_list.length() > 0){
						SHTApp.language_list.clear();
						for(int i=0;i<lang_list.length();i++){
							JSONObject lang = lang_list.optJSONObject(i);
							if(lang != null){
								// Gson builds each LanglistModel from that entry's own JSON text,
								// so the model's field names must match the entry keys. Entries
								// that are not objects are skipped.
								LanglistModel langModel = new Gson().fromJson(lang.toString(),LanglistModel.class);
								SHTApp.language_list.add(langModel);
							}
						}
					}
					String now_lang = lang_config.optString("now_lang");
					// An empty now_lang leaves the previously chosen language value in place
					// rather than clearing it.
					if(now_lang != null && !now_lang.equals("")){
						SHTApp.now_lang_value = now_lang;
					}
				}
				// The key is read with a capital C. optString never gives null, so the outer check
				// always passes. The inner empty test is what decides: an empty or missing symbol
				// falls back to the fixed ¥ sign.
				currency_symbol = config.optString("Currency_symbol");
				if (currency_symbol != null) {
					SHTApp.urrency_symbol = currency_symbol;
					if (TextUtils.isEmpty(SHTApp.urrency_symbol)) {
						SHTApp.urrency_symbol = "¥";
					}
				}
				//头部全局变量颜色
				try {
					// The raw text is stored before parsing. Color.parseColor throws on an empty
					// or malformed string, which a missing mobile_head_color produces. The catch
					// then sets a fixed fallback color, and mobile_head_colorStr keeps the
					// unparsed text.
					SHTApp.mobile_head_colorStr = config
							.optString("mobile_head_color");
					SHTApp.mobile_head_color = Color
							.parseColor(SHTApp.mobile_head_colorStr);
				} catch (Exception e) {
					SHTApp.mobile_head_color = 0;
					SHTApp.mobile_head_color = Color.parseColor("#06c1ae");
					e.printStackTrace();
				}
				//广告图片

				JSONObject app_fullscreen = result
						.optJSONObject("app_fullscreen");
				// The full-screen advert is read only inside the config branch, so it is dropped
				// when config is missing even if app_fullscreen is present. begin_time and
				// end_time are read as longs and play_time as an int, all 0 when absent.
				if(app_fullscreen != null){
					AdvImgResultModel adv = new AdvImgResultModel();
					adv.setId(app_fullscreen.optString("id"));
					adv.setAndroid_pic(app_fullscreen.optString("android_pic"));
					adv.setAndroid_picnew(app_fullscreen.optString("android_pic_b"));
					adv.setBegin_time(app_fullscreen.optLong("begin_time"));
					adv.setEnd_time(app_fullscreen.optLong("end_time"));
					adv.setPlay_time(app_fullscreen.optInt("play_time"));
					adv.setUrl(app_fullscreen.optString("url"));
					sparseArray.put(101, adv);
				}

				// 底部菜单栏
				SHTApp.footer_menu_bgcolor = result.optString("footer_menu_bgcolor");
				// Footer colors come from the top-level result, not from config, yet they are only
				// assigned when config exists because they sit inside this branch.
				SHTApp.footer_menu_txtactivecolor = result
						.optString("footer_menu_txtactivecolor");
				SHTApp.footer_menu_txtcolor = result.optString("footer_menu_txtcolor");
				// international_phone is a boolean and false when absent. The alias and house
				// names that follow are empty strings when absent.
				SHTApp.international_phone = config.optBoolean("international_phone");
				SHTApp.shop_alias_name = config.optString("shop_alias_name");
				SHTApp.classify_name = config.optString("classify_name");
				SHTApp.open_voice_search = config.optInt("open_voice_search");
				SHTApp.house_show_center = config.optInt("house_show_center");
				SHTApp.house_name = config.optString("house_name");
				SHTApp.house_position = config.optInt("house_position");
				SHTApp.house_market_name = config.optString("house_market_name");

				// The pay and alias values go onto the model that later becomes key 1. If the
				// city, pay_share or appConfig check fails, they are discarded with it, unlike the
				// SHTApp fields set alongside them.
				configurationParametersModel.pay_alipay_app_open = config.optInt("pay_alipay_app_open");
				configurationParametersModel.pay_alipay_app_pid = config
						.optString("pay_alipay_app_pid");
				configurationParametersModel.pay_alipay_app_count = config.optString("pay_alipay_app_count");
				configurationParametersModel.pay_alipay_app_private_key = config
						.optString("pay_alipay_app_private_key");
				configurationParametersModel.new_pay_alipay_app_pid = config.optString("new_pay_alipay_app_pid");
				configurationParametersModel.new_pay_alipay_app_private_key = config
						.optString("new_pay_alipay_app_private_key");
				configurationParametersModel.group_alias_name = config.optString("group_alias_name");
				configurationParametersModel.meal_alias_name = config.optString("meal_alias_name");

				// The group and meal alias names are stored twice, on the model and on SHTApp.
				// Code reading either copy sees the same values.
				SHTApp.have_appoint = config.optInt("have_appoint");
				SHTApp.group_alias_name = config.optString("group_alias_name");
				SHTApp.meal_alias_name = config.optString("meal_alias_name");
				SHTApp.shop_alias_name = config.optString("shop_alias_name");
				SHTApp.cash_alias_name = config.optString("cash_alias_name");
				SHTApp.open_score_fenrun = config.optString("open_score_fenrun");
				SHTApp.find_msg = config.optInt("find_msg");
				// This method only ever sets isBuildNew to true. An open_score_fenrun other than 1
				// leaves an earlier true in place.
				if(config.optInt("open_score_fenrun") == 1){
					SHTApp.isBuildNew = true;
				}
				SHTApp.fenrun_btn_location = config.optInt("fenrun_btn_location");
				SHTApp.fenrun_award_url = config.optString("fenrun_award_url");
				SHTApp.fenrun_money_url = config.optString("fenrun_money_url");
			}

			// This check comes after all the config side effects, so SHTApp is already updated
			// when null is returned here.
			if (branch_city == null || payshare == null || app_config == null) {
				return null;
			}

			// The branch city id and name are stored as strings. many_city was read earlier as an
			// int, 0 when absent.
			configurationParametersModel.area_id = branch_city.optString("area_id");
			configurationParametersModel.area_name = branch_city
					.optString("area_name");
			configurationParametersModel.many_city = many_city;
			// The four pay_weixinapp values come from pay_share and are copied to the model
			// unchanged, as empty strings when absent.
			configurationParametersModel.pay_weixinapp_key = payshare
					.optString("pay_weixinapp_key");

			configurationParametersModel.pay_weixinapp_appsecret = payshare
					.optString("pay_weixinapp_appsecret");

			configurationParametersModel.pay_weixinapp_appid = payshare
					.optString("pay_weixinapp_appid");

			configurationParametersModel.pay_weixinapp_mchid = payshare
					.optString("pay_weixinapp_mchid");

			// Download url, version code, version name and description all come from appConfig.
			// versionCode is 0 when android_version_code is missing.
			configurationParametersModel.android_download_url = app_config
					.optString("android_download_url");

			configurationParametersModel.versionCode = app_config
					.optInt("android_version_code");

			configurationParametersModel.versionName = app_config
					.optString("android_version");

			configurationParametersModel.about = app_config
					.optString("android_version_desc");
			// On a non-null return, key 1 is always present, because reaching this line requires
			// city, pay_share and appConfig to all exist.
			sparseArray.put(1, configurationParametersModel);
			// isMustUpdateApp is false when android_must_upgrade is absent, so a missing flag
			// never forces an upgrade.
			SHTApp.isMustUpdateApp = app_config.optBoolean("android_must_upgrade");
			// 底部菜单

			JSONArray footer_menu_list = result.optJSONArray("footer_menu_list");
			// score_name is replaced only when it is non-empty, so an earlier name survives an
			// empty or missing value.
			SHTApp.register_agreement_url = result.optString("register_agreement_url");
			if(!TextUtils.isEmpty(result.optString("score_name"))){
				SHTApp.score_name = result.optString("score_name");
			}
			// Key 20 holds the item count so callers can read the menu items at keys 2 to count
			// plus 1. Example: three items land at keys 2, 3 and 4, and key 20 holds 3. With no
			// items, neither key 20 nor any item key is written.
			if (footer_menu_list != null && footer_menu_list.length() != 0) {
				int footer_menu_list_len = footer_menu_list.length();
				sparseArray.put(20, footer_menu_list_len);
				// Each HoverImgModel keeps the normal and hover pictures separately, and type as
				// an int.
				HoverImgModel model;
				JSONObject jsonobj;
				for (int i = 0; i < footer_menu_list_len; i++) {
					jsonobj = footer_menu_list.optJSONObject(i);
					model = new HoverImgModel();
					model.name = jsonobj.optString("name");
					model.pic_path = jsonobj.optString("pic_path");
					model.url = jsonobj.optString("url");
					model.type = jsonobj.optInt("type");
					model.hover_pic_path = jsonobj.optString("hover_pic_path");
					sparseArray.put(i + 2, model);
				}
			}

			//解析 url 过滤
			if(url_check_arr != null && url_check_arr.length() != 0){
				// Only the key field of each url_check_arr object is kept. Entries that are not
				// objects are skipped, so the list can be shorter than the array. Key 15 is absent
				// when the array is missing or empty.
				int url_check_arr_len = url_check_arr.length();
				List<String> url_check_list = new ArrayList<>();
				for(int i=0;i<url_check_arr_len;i++){
					JSONObject url_jsonobj = url_check_arr.optJSONObject(i);
					if(url_jsonobj != null){
						String key = url_jsonobj.optString("key");
						url_check_list.add(key);
					}
				}
				sparseArray.put(15,url_check_list);
			}
			return sparseArray;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * Returns the language package map from result. It returns an empty map when the input is null
	 * or unparsable, when the code is not "0", or when result is missing. Unlike most parsers here
	 * it does not require the message "success". On success it also stores the same map in
	 * SHTApp.language_package_map.
	 */
	public static Map getLangPackage(String str) {
		LangModel langModel;
		Map map = new HashMap();
		if(str != null){
			try{
				// The labelled block lets each failed check break out to the shared final return
				// of the empty map instead of returning early.
				jsBridge:
				{
					JSONObject jsonObject = new JSONObject(str);
					ERRORCODE = jsonObject.optString(Node.errorCode);
					ERRORMSG = jsonObject.optString(Node.errorMsg);
					if (ERRORCODE == null || !ERRORCODE.equals("0")) {
						break jsBridge;
					}
					JSONObject result = jsonObject.optJSONObject("result");
					if(result == null){
						break jsBridge;
					}
					// Gson maps the whole response text onto LangModel, envelope included, and
					// getResult supplies the map. The catch below takes any exception, Gson's too,
					// and the map returned is then the empty one.
					langModel = new Gson().fromJson(str,LangModel.class);
					if(langModel != null){
						map = langModel.getResult();
						SHTApp.language_package_map = langModel.getResult();
					};
				}
			}catch (Exception e){
			}
		}
		// If Gson produced a model whose result is null, map becomes null here. Callers can
		// therefore get null as well as an empty map.
		return map;
	}


	//首页发现数据
	public static Map getCommunityFirstPageData(String str){
		// Builds the discovery home page map with Integer keys. Key 100 holds the slider pictures
		// and key 0 the section order list. Every other section is stored under the sort value
		// taken from its own JSON, so which keys exist depends on the server.
		Map map = new HashMap();
		JSONArray slider;
		List<TopImgModel> imgList = new ArrayList<> ();
		JSONArray sort;
		List list_sort = new ArrayList();
		JSONObject category;
		JSONArray list;
		List list_category = new ArrayList();
		JSONObject news;
		List list_news = new ArrayList();
		JSONObject bbs;
		List list_bbs = new ArrayList();
		JSONObject group;
		List list_group = new ArrayList();
		JSONObject meal;
		List list_meal = new ArrayList();
		JSONObject appoint;
		List list_appoint = new ArrayList();
		if (str == null) {
			return null;
		}

		try {
			JSONObject jsonObject = new JSONObject(str);
			ERRORCODE = jsonObject.optString(Node.errorCode);
			ERRORMSG = jsonObject.optString(Node.errorMsg);

			if (ERRORCODE == null || !ERRORCODE.equals("0")
					|| ERRORMSG == null || !ERRORMSG.equals("success")) {
				return null;
			}

			JSONObject result = jsonObject.optJSONObject("result");
			if(result == null){
				return null;
			}
			//1.轮播图解析
			slider = result.optJSONArray("slider");
			// The slider goes under the fixed key 100 and only when non-empty. Each TopImgModel
			// gets just url and pic.
			if(slider != null && slider.length() != 0){
				int slider_len = slider.length();
				JSONObject jsonobj;
				for(int i=0;i<slider_len;i++){
					jsonobj = slider.optJSONObject(i);
					TopImgModel topImgModel = new TopImgModel();
					topImgModel.url = jsonobj.optString("url");
					topImgModel.pic = jsonobj.optString("pic");
					imgList.add(topImgModel);
				}
				map.put(100, imgList);
			}

			//2. 排序数组解析
			sort = result.optJSONArray("sort");
			// sort holds plain integers. A non-numeric entry becomes 0 through optInt, which would
			// also be the key of the list itself.
			if (sort != null && sort.length() != 0) {
				int length = sort.length();
				for (int i = 0; i < length; i++) {
					list_sort.add(sort.optInt(i));
				}
				map.put(0, list_sort);
			}
			//3. category 数组解析
			category = result.optJSONObject("category");

			// Example: a category with sort 3 and two list entries puts a two-item MainMenuModel
			// list under key 3. An empty category list stores nothing, unlike the sections below,
			// which store an empty list under their sort value.
			if (category != null) {
				int category_sort = category.optInt("sort");
				list = category.optJSONArray("list");
				if(list != null && list.length() != 0){
					int category_len = list.length();
					for(int i=0;i<category_len;i++){
						JSONObject jsonobj = list.optJSONObject(i);
						MainMenuModel mainMenuModel = new MainMenuModel();
						// Category JSON keys are renamed on the way in: cat_url becomes url,
						// cat_img becomes pic and cat_name becomes name.
						mainMenuModel.url = jsonobj.optString("cat_url");
						mainMenuModel.pic = jsonobj.optString("cat_img");
						mainMenuModel.cat_id = jsonobj.optString("cat_id");
						mainMenuModel.name = jsonobj.optString("cat_name");
						list_category.add(mainMenuModel);
					}
					map.put(category_sort,list_category);
				}

			}

			// 4. 热点新闻解析
			news = result.optJSONObject("news");

			// news, bbs, group, meal and appoint each put their list under their sort key even
			// when the list is empty, so a present section always appears in the map. If two
			// sections share a sort value, the later one replaces the earlier.
			if(news != null){
				int news_sort = news.optInt("sort");
				list = news.optJSONArray("list");
				String news_url = news.optString("news_url");
				if(list != null && list.length() != 0){
					int news_len = list.length();
					for(int i=0;i<news_len;i++){
						JSONObject jsonobj = list.optJSONObject(i);
						CNewsModel cNewsModel = new CNewsModel();
						cNewsModel.add_time_s = jsonobj.optString("add_time_s");
						cNewsModel.title = jsonobj.optString("title");
						cNewsModel.url = jsonobj.optString("url");
						// The section-level news_url is copied into every item as more_url, so
						// each row carries the link for the whole section. bbs, group, meal and
						// appoint do the same with their own url field.
						cNewsModel.more_url = news_url;
						list_news.add(cNewsModel);
					}
				}
				map.put(news_sort,list_news);
			}


			//5.热门论坛解析
			bbs = result.optJSONObject("bbs");
			if(bbs != null){
				int bbs_sort = bbs.optInt("sort");
				String bbs_url = bbs.optString("bbs_url");
				// The article array and its fields use the key spelling aricle exactly as sent, so
				// renaming them here would break parsing.
				list = bbs.optJSONArray("aricle");
				if(list != null && list.length() != 0){
					int bbs_len = list.length();
					for(int i=0;i<bbs_len;i++){
						BBSModel bbsModel = new BBSModel();
						JSONObject jsonobj = list.optJSONObject(i);
						bbsModel.aricle_id = jsonobj.optString("aricle_id");
						bbsModel.aricle_img = jsonobj.optString("aricle_img");
						bbsModel.aricle_title = jsonobj.optString("aricle_title");
						bbsModel.aricle_praise_num = jsonobj.optString("aricle_praise_num");
						bbsModel.aricle_comment_num = jsonobj.optString("aricle_comment_num");
						bbsModel.url = jsonobj.optString("url");
						bbsModel.update_time = jsonobj.optString("update_time");
						bbsModel.more_url = bbs_url;
						list_bbs.add(bbsModel);
					}
				}
				map.put(bbs_sort,list_bbs);
			}


			//6.团购
			group = result.optJSONObject("group");
			if(group != null){
				int group_sort = group.optInt("sort");
				// For groups the section link is list_url rather than a name like group_url. It
				// becomes each item's more_url.
				String group_url = group.optString("list_url");
				list = group.optJSONArray("list");
				if(list != null && list.length() != 0){
					int group_len = list.length();
					for(int i=0;i<group_len;i++){
						CGroupModel cGroupModel = new CGroupModel();
						JSONObject jsonobj = list.optJSONObject(i);
						cGroupModel.group_name = jsonobj.optString("group_name");
						cGroupModel.prefix_title = jsonobj.optString("prefix_title");
						cGroupModel.pin_num = jsonobj.optInt("pin_num");
						cGroupModel.list_pic = jsonobj.optString("list_pic");
						cGroupModel.name = jsonobj.optString("name");
						cGroupModel.more_url = group_url;
						cGroupModel.url = jsonobj.optString("url");
						cGroupModel.group_name = jsonobj.optString("group_name");
						cGroupModel.group_id = jsonobj.optString("group_id");
						// price and wx_cheap are read with optDouble, which gives NaN rather than
						// 0 when the key is missing. Display code needs to handle NaN.
						cGroupModel.price = jsonobj.optDouble("price");
						cGroupModel.wx_cheap = jsonobj.optDouble("wx_cheap");
						cGroupModel.sale_count = jsonobj.optInt("sale_count");
						list_group.add(cGroupModel);
					}
				}
				map.put(group_sort,list_group);
			}


			//7.商户
			meal = result.optJSONObject("meal");
			if(meal != null){
				int meal_sort = meal.optInt("sort");
				String meal_url = meal.optString("list_url");
				list = meal.optJSONArray("list");
				if(list != null && list.length() != 0){
					int meal_len = list.length();
					for(int i=0;i<meal_len;i++){
						CMealModel cMealModel = new CMealModel();
						JSONObject jsonobj = list.optJSONObject(i);
						cMealModel.name = jsonobj.optString("name");
						cMealModel.adress = jsonobj.optString("adress");
						cMealModel.list_pic = jsonobj.optString("list_pic");
						cMealModel.wap_url = jsonobj.optString("wap_url");
						// mean_money is a double, NaN when absent. range is kept as the server's
						// text, and store_type and sale_count are ints.
						cMealModel.mean_money = jsonobj.optDouble("mean_money");
						cMealModel.more_url = meal_url;
						cMealModel.store_type = jsonobj.optInt("store_type");
						cMealModel.range = jsonobj.optString("range");
						cMealModel.sale_count = jsonobj.optInt("sale_count");
						list_meal.add(cMealModel);
					}
				}
				map.put(meal_sort,list_meal);
			}


			//8.预约服务
			appoint = result.optJSONObject("appoint");
			if(appoint != null){
				int appoint_sort = appoint.optInt("sort");
				// Appointment rows follow the same pattern. payment_money is a double (NaN when
				// absent), and appoint_sum and appoint_type are ints.
				String appoint_url = appoint.optString("list_url");
				list = appoint.optJSONArray("list");
				if(list != null && list.length() != 0){
					int appoint_len = list.length();
					for(int i=0;i<appoint_len;i++){
						CAppointModel cAppointModel = new CAppointModel();
						JSONObject jsonobj = list.optJSONObject(i);
						cAppointModel.appoint_name = jsonobj.optString("appoint_name");
						cAppointModel.appoint_content = jsonobj.optString("appoint_content");
						cAppointModel.list_pic = jsonobj.optString("list_pic");
						cAppointModel.url = jsonobj.optString("url");
						cAppointModel.range = jsonobj.optString("range");
						cAppointModel.more_url = appoint_url;
						cAppointModel.appoint_sum = jsonobj.optInt("appoint_sum");
						cAppointModel.appoint_type = jsonobj.optInt("appoint_type");
						cAppointModel.payment_money = jsonobj.optDouble("payment_money");
						list_appoint.add(cAppointModel);
					}
				}
				map.put(appoint_sort,list_appoint);
			}

			return map;
		}catch (JSONException e){
			// Only an unparsable string reaches this catch, because every other read uses opt
			// methods.
			return null;
		}


	}


	
	/**
	 * 获取首页所有信息 ,code=0时没有问题，可以开始解析，返回null表示没有信息
	 * @return
	 */
	public static Map getShouYeAllInfos(String code){
		// Parses the older home page layout into a map keyed by strings: imgList, menuList,
		// threeAdsList, gunDongImgList, fenleiList, communityModel, dispalyModel, titleList and
		// fjList. A key appears only when its section is present, and for arrays, non-empty.
		Map map = new WeakHashMap();

		if(code == null){
    		return null;
    	}
		
		/**
		 * 顶部广告栏
		 */
		try {
			// The JSON is parsed before the code checks, so an unparsable string gives null
			// through the catch, just as a failed code does.
			JSONObject allJB = new JSONObject(code);
			
			ERRORCODE = allJB.optString(Node.errorCode);
			ERRORMSG = allJB.optString(Node.errorMsg);
			
			if(ERRORCODE == null || !ERRORCODE.equals("0")){
				return null;
			}
			if(ERRORMSG == null || !ERRORMSG.equals("success")){
				return null;
			}
			JSONObject jb = allJB.optJSONObject("result");
			JSONArray ja = jb.optJSONArray("head_adver");
			if(ja != null && ja.length() != 0){
				int len = ja.length();
				List topImgList = new ArrayList();
				for(int i=0;i<len;i++){
					JSONObject obj = ja.optJSONObject(i);
					TopImgModel model = new TopImgModel();
					model.url = obj.optString("url");
					model.pic = obj.optString("pic");
					topImgList.add(model);
				}
				
				map.put("imgList", topImgList);
			}
			
			/**
			 *  底部功能按钮
			 */
			JSONArray slider = jb.optJSONArray("slider");
			// The JSON key is spelled silder_limit. Any value other than 10 forces
			// SHTApp.silder_limit to 8. A value of exactly 10 leaves the field untouched, so this
			// method never sets it to 10 itself.
			int silder_limit = jb.optInt("silder_limit");
			if(silder_limit != 10){
				SHTApp.silder_limit = 8;
			}
			if(slider != null && slider.length() != 0){
				int length = slider.length();
				// Menu items copy url, pic, cat_id, name and id. The newer layout below reads
				// mark_name instead of id.
				List <MainMenuModel>menuList = new ArrayList();
				for(int i=0;i<length;i++){
					JSONObject json = slider.optJSONObject(i);
					MainMenuModel model = new MainMenuModel();
					model.url = json.optString("url");
					model.pic = json.optString("pic");
					model.cat_id = json.optString("cat_id");
					model.name = json.optString("name");
					model.id = json.optString("id");
					menuList.add(model);
				}
				map.put("menuList", menuList);
			}
			
			/**
			 * 第一个广告栏
			 */
			JSONArray Adver = jb.optJSONArray("Adver");
			// The first advert bar, from the key Adver with a capital A, becomes threeAdsList.
			// Each entry keeps only url and pic.
			if(Adver != null && Adver.length() != 0){
				int size = Adver.length();
				List list = new ArrayList();
				for(int i=0;i<size;i++){
					JSONObject obj = Adver.optJSONObject(i);
					ThreeAdsModel model = new ThreeAdsModel();
					model.url = obj.optString("url");
					model.pic = obj.optString("pic");
					list.add(model);
				}
				
				map.put("threeAdsList", list);
			}
			
			/**
			 * 活动时间
			 */
			JSONObject activity_time = jb.optJSONObject("activity_time");
			// The countdown d, h, m and s is read once and copied into every scrolling item. The
			// sActivity array is only read when activity_time exists, so without it gunDongImgList
			// is absent even if items were sent.
			if(activity_time != null){
				int d1 = activity_time.optInt("d");
				int h1 = activity_time.optInt("h");
				int m1 = activity_time.optInt("m");
				int s1 = activity_time.optInt("s");
				
				/**
				 * 滚动的model
				 */
				JSONArray sa = jb.optJSONArray("sActivity");
				if(sa != null && sa.length() != 0){
					int ll = sa.length();
					List<GunDongImgModel> imgList = new ArrayList();
					for(int i=0;i<ll;i++){
						JSONObject jo = sa.optJSONObject(i);
						GunDongImgModel model = new GunDongImgModel();
						// url is first set from cat_url and later overwritten from url, so the url
						// key decides the final value.
						model.url = jo.optString("cat_url");
						model.pic = jo.optString("pic");
						model.name = jo.optString("name");
						model.list_pic = jo.optString("list_pic");
						model.title = jo.optString("title");
						model.pigcms_id = jo.optString("pigcms_id");
						// part_count and all_count are ints, 0 when absent, and they describe the
						// item alongside its title and pictures.
						model.part_count = jo.optInt("part_count");
						model.all_count = jo.optInt("all_count");
						model.url = jo.optString("url");
						
						model.d = d1;
						model.h= h1;
						model.m = m1;
						model.s = s1;
						
						imgList.add(model);
					}
					map.put("gunDongImgList", imgList);
				}
			}
			
			/**
			 * 分类信息
			 */
			JSONArray zcategorys = jb.optJSONArray("zcategorys");
			if(zcategorys != null && zcategorys.length() != 0){
				int leng = zcategorys.length();
				List fenleiList = new ArrayList();
				for(int i=0 ;i<leng;i++){
					JSONObject js =zcategorys.optJSONObject(i);
					FenLeiInFosModel model = new FenLeiInFosModel();
					// For categories, cat_url is stored in the model's url field, while cid and
					// cat_pic keep their own names.
					model.cat_name = js.optString("cat_name");
					model.cid = js.optString("cid");
					model.cat_pic = js.optString("cat_pic");
					model.url = js.optString("cat_url");
					fenleiList.add(model);
				}
				map.put("fenleiList", fenleiList);
			}
			
			/**
			 * 小区信息
			 */
			JSONObject community = jb.optJSONObject("community");
			if(community != null){
				// The community model is stored whenever the object exists, even if all its fields
				// are empty. house_open is kept as a string.
				CommunityModel model = new CommunityModel();
				model.img = community.optString("img");
				model.name = community.optString("name");
				model.url = community.optString("url"); 
				model.house_open = community.optString("house_open");
				map.put("communityModel", model);
			}
			
			/**
			 * 线上线下入口
			 */
			JSONObject enTrance = jb.optJSONObject("entrance");
			// The entrance is kept only when its dispaly flag is exactly 1. The key is spelled
			// dispaly both in the JSON and in the map key.
			if(enTrance != null && enTrance.optInt("dispaly") == 1){
				DispalyModel model = new DispalyModel();
				model.des = enTrance.optString("des");
				model.url = enTrance.optString("url");
				model.img = enTrance.optString("img");
				model.name = enTrance.optString("name");
				map.put("dispalyModel", model);
			}
			
			/**
			 * 新闻模块
			 */
			JSONArray news_list = jb.optJSONArray("news_list");
			// News entries are paired two per model. alength is half the length rounded up.
			// Example: 5 entries give 3 models; the third holds entry 4 in title and cat_name and
			// leaves title2 unset, because optJSONObject returns null past the end.
			if(news_list != null && news_list.length() != 0){
				int alength = 0;
				if(news_list.length() % 2 == 0){
					alength = news_list.length() / 2;
				}else{
					alength = news_list.length() / 2 + 1;
				}
				List<HeadLineTitleModel> newsList = new ArrayList();
				for(int i=0;i<alength;i++){
					HeadLineTitleModel model = new HeadLineTitleModel();
					JSONObject obj = news_list.optJSONObject(2*i);
					JSONObject obj1 = news_list.optJSONObject(2*i+1);
					if(obj != null){
						model.title = obj.optString("title");
						model.cat_name = obj.optString("cat_name");
					}
					if(obj1 != null){
						model.title2 = obj1.optString("title");
						model.cat_name2 = obj1.optString("cat_name");
					}
					newsList.add(model);
				}
				map.put("titleList", newsList);
			}
			
			/**
			 * 附近信息
			 */
			JSONArray fjArray = jb.optJSONArray("index_around");
			// Entries that are not objects are skipped here, unlike most loops in this class, so
			// fjList can be shorter than the JSON array.
			if(fjArray != null && fjArray.length() != 0){
				int ofjl = fjArray.length();
				List fjList = new ArrayList();
				for(int i = 0;i<ofjl;i++){
					TitleModel model = new TitleModel();
					JSONObject obj = fjArray.optJSONObject(i);
					if(obj != null){
						model.name = obj.optString("name");
						model.url = obj.optString("url");
						model.pic = obj.optString("pic");
						model.des = obj.optString("des");
						fjList.add(model);
					}
				}
				
				map.put("fjList", fjList);
			}
			
			return map;
		} catch (JSONException e) {
			return null;
		}
		
	}
	
	
	/**
	 * 获取新的首页所有信息 ,code=0时没有问题，可以开始解析，返回null表示没有信息
	 * @return
	 */
	public static Map getShouYeAllInfosNew(String code){
		// Parses the newer home page layout. Map keys match the JSON key names, except the
		// entrance model, which goes under dispalyModel. A response without result gives an empty
		// map, not null.
		Map map = new WeakHashMap();

		if(code == null){
    		return null;
    	}
		
		/**
		 * 顶部广告栏
		 */
		try {
			JSONObject allJB = new JSONObject(code);
			
			ERRORCODE = allJB.optString(Node.errorCode);
			ERRORMSG = allJB.optString(Node.errorMsg);
			
			if(ERRORCODE == null || !ERRORCODE.equals("0")){
				return null;
			}
			if(ERRORMSG == null || !ERRORMSG.equals("success")){
				return null;
			}
			
			JSONObject jb = allJB.optJSONObject("result");
			
			// When result exists, mobile_index_tpl, mobile_index_plat_news and the two guess-like
			// strings are stored unconditionally. So any non-empty map always has these four keys,
			// as empty strings or false when absent.
			if(jb != null){
			/**
			 * 模板接口
			 */
			String indexTPL = jb.optString("mobile_index_tpl");
			map.put("mobile_index_tpl", indexTPL);
			
			/**
			 *广告栏
			 */
			JSONArray plat_index_more_slider = jb.optJSONArray("plat_index_more_slider");
			
			// Each slider entry keeps pic, url and name. The small and big advert bars below keep
			// only url and pic.
			if(plat_index_more_slider != null && plat_index_more_slider.length() != 0){
				
				int length = plat_index_more_slider.length();
				
				List indexList = new ArrayList();
				
				for(int i =0;i<length;i++){
					JSONObject obj = plat_index_more_slider.optJSONObject(i);
					TopImgModel model = new TopImgModel();
					model.pic = obj.optString("pic");
					model.url = obj.optString("url");
					model.name = obj.optString("name");
					
					indexList.add(model);
				}
				map.put("plat_index_more_slider", indexList);
			}
			
			/**
			 * 底部四个按钮
			 */
			JSONArray app_index_top_btn_slider = jb.optJSONArray("app_index_top_btn_slider");
			// The top button row uses the same TopImgModel as the slider, stored under its own
			// JSON key name.
			if(app_index_top_btn_slider != null && app_index_top_btn_slider.length() != 0){
				
				int olength = app_index_top_btn_slider.length();
				
				List topBtnList = new ArrayList();
				
				for(int i =0;i<olength;i++){
					
					JSONObject obj = app_index_top_btn_slider.optJSONObject(i);
					
					TopImgModel model = new TopImgModel();
					
					model.pic = obj.optString("pic");
					model.url = obj.optString("url");
					model.name = obj.optString("name");
					
					topBtnList.add(model);
				}
				map.put("app_index_top_btn_slider", topBtnList);
			}
			
			/**
			 * 第一个广告栏，小
			 */
			JSONArray app_index_top_adver_small = jb.optJSONArray("app_index_top_adver_small");
			if(app_index_top_adver_small != null && app_index_top_adver_small.length() != 0){
				
				int olength = app_index_top_adver_small.length();
				
				List topBtnSmallList = new ArrayList();
				
				for(int i =0;i<olength;i++){
					JSONObject obj = app_index_top_adver_small.optJSONObject(i);
					
					TopImgModel model = new TopImgModel();
					
					model.url = obj.optString("url");
					model.pic = obj.optString("pic");
					
					topBtnSmallList.add(model);
				}
				map.put("app_index_top_adver_small", topBtnSmallList);
			}
			
			/**
			 * 第二个广告栏，大
			 */
			JSONArray app_index_top_adver_big = jb.optJSONArray("app_index_top_adver_big");
			if(app_index_top_adver_big != null && app_index_top_adver_big.length() != 0){
				int olength = app_index_top_adver_big.length();
				
				List topBtnBigList = new ArrayList();
				
				for(int i =0;i<olength;i++){
					JSONObject obj = app_index_top_adver_big.optJSONObject(i);
					
					TopImgModel model = new TopImgModel();
					
					model.url = obj.optString("url");
					model.pic = obj.optString("pic");
					
					topBtnBigList.add(model);
				}
				map.put("app_index_top_adver_big", topBtnBigList);
			}
			
			/**
			 * 猜你喜欢下的几个功能按钮
			 */
			JSONArray index_guess_like_arr = jb.optJSONArray("index_guess_like_arr");
			// GuessModel is filled through setters from desc, title and re_type, all kept as
			// strings.
			if(index_guess_like_arr != null && index_guess_like_arr.length() != 0){
				
				int olength = index_guess_like_arr.length();
				
				List guessList = new ArrayList();
				
				for(int i =0;i<olength;i++){
					JSONObject obj = index_guess_like_arr.optJSONObject(i);
					
					GuessModel model = new GuessModel();
					
					model.setDesc(obj.optString("desc"));
					model.setTitle(obj.optString("title"));
					model.setRe_type(obj.optString("re_type"));
					
					guessList.add(model);
				}
				
				map.put("index_guess_like_arr", guessList);
			}
			
			/**
			 * 底部功能按钮
			 */
			JSONArray slider = jb.optJSONArray("slider");
			// Same rule as the older layout: any silder_limit other than 10 sets
			// SHTApp.silder_limit to 8, and 10 leaves it as it was.
			int silder_limit = jb.optInt("silder_limit");
			if(silder_limit != 10){
				SHTApp.silder_limit = 8;
			}
			if(slider != null && slider.length() != 0){
				int length = slider.length();
				List menuList = new ArrayList();
				for(int i=0;i<length;i++){
					JSONObject json = slider.optJSONObject(i);
					
					MainMenuModel model = new MainMenuModel();
					
					model.url = json.optString("url");
					model.pic = json.optString("pic");
					model.cat_id = json.optString("cat_id");
					model.name = json.optString("name");
					// Slider menu items here carry mark_name in place of the id read by the older
					// layout.
					model.mark_name = json.optString("mark_name");
					
					menuList.add(model);
				}
				map.put("slider", menuList);
			}
			
			/**
			 *  这里是平台更多广告栏
			 */
			boolean mobile_index_plat_news = jb.optBoolean("mobile_index_plat_news");
			// optBoolean gives false when absent. The flag is stored in the map as a Boolean
			// object.
			map.put("mobile_index_plat_news", mobile_index_plat_news);
			
			JSONArray app_index_center_four_adver = jb.optJSONArray("app_index_center_four_adver");
			if(app_index_center_four_adver != null && app_index_center_four_adver.length() != 0){
				
				int length = app_index_center_four_adver.length();
				
				List zxList;
				
				zxList = new ArrayList();
				
				for(int i=0;i<length;i++){
					JSONObject obj = app_index_center_four_adver.optJSONObject(i);
					
					TopImgModel model = new TopImgModel();
					
					model.url = obj.optString("url");
					model.pic = obj.optString("pic");
					
					zxList.add(model);
				}
				map.put("app_index_center_four_adver", zxList);
			}

			JSONArray app_index_center_adver = jb.optJSONArray("app_index_center_adver");
			if(app_index_center_adver != null && app_index_center_adver.length() != 0){
				
				int length = app_index_center_adver.length();
				
				List app_index_center_adver_List;
				
				app_index_center_adver_List = new ArrayList();
				
				for(int i=0;i<length;i++){
					JSONObject obj = app_index_center_adver.optJSONObject(i);
					
					TopImgModel model = new TopImgModel();
					
					model.url = obj.optString("url");
					model.pic = obj.optString("pic");
					
					app_index_center_adver_List.add(model);
				}
				map.put("app_index_center_adver", app_index_center_adver_List);
			}
			
			/**
			 * 滚动消息
			 */
			JSONArray scroll_msg = jb.optJSONArray("scroll_msg");
			if(scroll_msg != null && scroll_msg.length() != 0){
				
				int length = scroll_msg.length();
				
				List newsList;
				
				newsList = new ArrayList();
				
				for(int i=0;i<length;i++){
					JSONObject obj = scroll_msg.optJSONObject(i);
					
					ScrollMsgModel nmodel = new ScrollMsgModel();
					
					// Scroll messages keep type, nickname, avatar and type_txt as strings, with no
					// formatting applied.
					nmodel.type = obj.optString("type");
					nmodel.nickname = obj.optString("nickname");
					nmodel.avatar = obj.optString("avatar");
					nmodel.type_txt = obj.optString("type_txt");
					
					newsList.add(nmodel);
				}
				map.put("scroll_msg", newsList);
			}
			
			// Unlike the older layout, news here is not paired two per row. Each entry becomes one
			// NewsModel with title and cat_name.
			JSONArray news_list = jb.optJSONArray("news_list");
			if(news_list != null && news_list.length() != 0){
				
				int length = news_list.length();
				
				List alist;
				alist = new ArrayList();
				
				for(int i=0;i<length;i++){
					JSONObject obj = news_list.optJSONObject(i);
					
					NewsModel nmodel = new NewsModel();
					nmodel.title = obj.optString("title");
					nmodel.cat_name = obj.optString("cat_name");
					alist.add(nmodel);
				}
				map.put("news_list", alist);
			}
			
			/**
			 * 线上线下入口
			 */
			JSONObject enTrance = jb.optJSONObject("entrance");
			// The entrance is kept only when dispaly is exactly 1, under the same dispalyModel key
			// as the older layout.
			if(enTrance != null && enTrance.optInt("dispaly") == 1){
				DispalyModel dmodel = new DispalyModel();
				dmodel.des = enTrance.optString("des");
				dmodel.url = enTrance.optString("url");
				dmodel.img = enTrance.optString("img");
				dmodel.name = enTrance.optString("name");
				map.put("dispalyModel", dmodel);
			}
			
			/**
			 * 众筹 限时抢购下的横滑
			 */
			JSONObject plat_buy_active_info = jb.optJSONObject("plat_buy_active_info");
			
			// active_list belongs to the model and is cleared and refilled in place rather than
			// replaced. have is false and end_time 0 when absent.
			if(plat_buy_active_info != null){
				
				CZQGModel czqgModel = new CZQGModel();
				
				czqgModel.have = plat_buy_active_info.optBoolean("have");
				czqgModel.name = plat_buy_active_info.optString("name");
				czqgModel.end_time = plat_buy_active_info.optLong("end_time");
				
				JSONArray active_list = plat_buy_active_info.optJSONArray("active_list");
				
				if(active_list != null && active_list.length() != 0){
					
					int length = active_list.length();
					czqgModel.active_list.clear();
					for(int i=0;i<length;i++){
						JSONObject obj = active_list.optJSONObject(i);
						
						NewGoodeModel model = new NewGoodeModel();
						
						model.active_type = obj.optString("active_type");
						model.store_id = obj.optString("store_id");
						model.active_name = obj.optString("active_name");
						model.active_label = obj.optString("active_label");
						model.active_desc = obj.optString("active_desc");
						model.active_price = obj.optDouble("active_price");
						model.old_price = obj.optDouble("old_price");
						model.active_img = obj.optString("active_img");
						model.active_link = obj.optString("active_link");
						
						// Each flash-sale entry keeps active_label as well as the common active
						// fields. Prices are doubles, NaN when absent.
						czqgModel.active_list.add(model);
					}
				}
				map.put("plat_buy_active_info", czqgModel);
			}
			
			/**
			 * 限时 热卖  领券 中的 横滑
			 */
			JSONArray plat_five_adver_info = jb.optJSONArray("plat_five_adver_info");
			
			if(plat_five_adver_info != null && plat_five_adver_info.length() != 0){
				
				List dpyxList = new ArrayList();
				
				int mlength = plat_five_adver_info.length();
				
				for(int i=0;i<mlength;i++){
					DPYXModel dModel = new DPYXModel();
					JSONObject obj = plat_five_adver_info.optJSONObject(i);
					
					dModel.group_id = obj.optString("group_id");
					// group_from is an int. The other group fields are strings, including
					// group_pic_link alongside group_link.
					dModel.group_from = obj.optInt("group_from");
					dModel.group_name = obj.optString("group_name");
					dModel.group_pic = obj.optString("group_pic");
					dModel.group_link = obj.optString("group_link");
					dModel.group_pic_link = obj.optString("group_pic_link");

					JSONArray adver_list = obj.optJSONArray("adver_list");
					
					// adver_list is cleared even when the JSON has none, so each DPYXModel ends
					// with exactly the server's entries or an empty list.
					dModel.adver_list.clear();
					
					if(adver_list != null && adver_list.length() != 0){
						int ilength = adver_list.length();
						
						for(int j=0;j<ilength;j++){
							NewGoodeModel m = new NewGoodeModel();
							JSONObject ob = adver_list.optJSONObject(j);
							
							m.active_type = ob.optString("active_type");
							m.store_id = ob.optString("store_id");
							m.active_name = ob.optString("active_name");
							// These nested entries read the same active fields as the flash-sale
							// list except active_label, which is not read here.
							m.active_desc = ob.optString("active_desc");
							m.active_price = ob.optDouble("active_price");
							m.old_price = ob.optDouble("old_price");
							m.active_img = ob.optString("active_img");
							m.active_link = ob.optString("active_link");
							
							dModel.adver_list.add(m);
						}
					}
					dpyxList.add(dModel);
				}
				map.put("plat_five_adver_info", dpyxList);
			}

			/**
			 * 猜你喜欢标题描述
			 */
			String index_guess_like_title = jb.optString("index_guess_like_title");
			// Both guess-like strings are put even when empty, so their keys are present whenever
			// result was.
			map.put("index_guess_like_title", index_guess_like_title);
			
			String index_guess_like_desc = jb.optString("index_guess_like_desc");
			map.put("index_guess_like_desc", index_guess_like_desc);
			}
			return map;
		} catch (JSONException e) {
			return null;
		}
	}
	
	/**
	 * Parses a result array of group entries into FirstPageMerchantsModel items. Returns null on
	 * failure, an empty list when result is missing or empty, and otherwise one model per entry.
	 */
	public static List getCaiNiXiHuan(String code){
		
    	if(code == null){
    		return null;
    	}
    	List list = new ArrayList();
		
    	try {
			JSONObject obj = new JSONObject(code);
			ERRORCODE = obj.optString(Node.errorCode);
			ERRORMSG = obj.optString(Node.errorMsg);
			
			if(ERRORCODE == null || !ERRORCODE.equals("0")){
				return null;
			}
			if(ERRORMSG == null || !ERRORMSG.equals("success")){
				return null;
			}
			
			// result must be an array here. An object under result gives null from optJSONArray
			// and so an empty list.
			JSONArray arr = obj.optJSONArray("result");
			
			if(arr == null || arr.length() == 0){
				return list;
			}
			int len = arr.length();
			
			for(int i=0;i<len;i++){
				JSONObject jb = arr.optJSONObject(i);
				
				FirstPageMerchantsModel model = new FirstPageMerchantsModel();
				
				model.group_name = jb.optString("group_name");
				model.merchant_name = jb.optString("merchant_name");
				model.group_id = jb.optString("group_id");
				model.list_pic = jb.optString("list_pic");
				model.url = jb.optString("url");
				model.range = jb.optString("range");
				model.sale_count = jb.optString("sale_count");
				// wx_cheap, sale_count and price are kept as strings, while old_price is a double
				// and pin_num an int. Arithmetic on the string fields needs parsing by the caller.
				model.wx_cheap = jb.optString("wx_cheap");
				model.old_price = jb.optDouble("old_price");
				model.pin_num = jb.optInt("pin_num");
				model.price = jb.optString("price");
				// The model's name comes from the s_name key, not from a name key.
				model.name = jb.optString("s_name");
				list.add(model);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}
	
	
	/**
	 * 得到附近的菜市，广场 超市，社区等信息
	 * @param code
	 * @return
	 */
	public static List getFeiLeiInfos(String code){
		
    	// Unlike getCaiNiXiHuan, a missing or empty zcategorys array yields null rather than an
    	// empty list. Callers see no data and failure the same way.
    	if(code == null){
    		return null;
    	}
    	List list = new ArrayList();
		
    	try {
			JSONObject obj = new JSONObject(code);
			ERRORCODE = obj.optString(Node.errorCode);
			ERRORMSG = obj.optString(Node.errorMsg);
			
			if(ERRORCODE == null || !ERRORCODE.equals("0")){
				return null;
			}
			if(ERRORMSG == null || !ERRORMSG.equals("success")){
				return null;
			}
			
			JSONObject result = obj.optJSONObject("result");
			
			JSONArray arr = result.optJSONArray("zcategorys");
			
			if(arr == null || arr.length() == 0){
				return null;
			}
			int len = arr.length();
			
			for(int i=0;i<len;i++){
				JSONObject jb = arr.optJSONObject(i);
				
				FenLeiInFosModel model = new FenLeiInFosModel();
				
				model.cat_name = jb.optString("cat_name");
				model.cid = jb.optString("cid");
				model.cat_pic = jb.optString("cat_pic");
				model.url = jb.optString("cat_url");
				
				list.add(model);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}
	
	
	/**
	 * 这里是解析主页的列表的json数据
	 * @return
	 */
	public static List getMainPage(String code){
		
    	// Reads only the slider array of result. It returns null on failure and also on a missing
    	// or empty slider.
    	if(code == null){
    		return null;
    	}
    	List list = new ArrayList();
		
    	try {
			JSONObject obj = new JSONObject(code);
			ERRORCODE = obj.optString(Node.errorCode);
			ERRORMSG = obj.optString(Node.errorMsg);
			
			if(ERRORCODE == null || !ERRORCODE.equals("0")){
				return null;
			}
			if(ERRORMSG == null || !ERRORMSG.equals("success")){
				return null;
			}
			
			JSONObject result = obj.optJSONObject("result");
			
			JSONArray arr = result.optJSONArray("slider");
			
			if(arr == null || arr.length() == 0){
				return null;
			}
			int len = arr.length();
			
			for(int i=0;i<len;i++){
				JSONObject jb = arr.optJSONObject(i);
				
				MainMenuModel model = new MainMenuModel();
				
				model.url = jb.optString("url");
				model.pic = jb.optString("pic");
				model.cat_id = jb.optString("cat_id");
				model.name = jb.optString("name");
				model.id = jb.optString("id");
				
				list.add(model);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}


	/**
	 * 解析城市列表返回字符串
	 * 
	 * @param result
	 * @return List集合 依次为热门城市列表、按首字母分组的所有城市、首字母列表、首字母位置表、当前城市
	 */
	public static List getCityList(String result) {
		// Under success, this list always gets the hot city list first. The remaining four items
		// (all cities, letters, letter positions, current city) are added only when aCity is
		// non-empty, so the list has either one or five elements.
		List thelist = new ArrayList();
		List<CityListModel> hotCitylist = new ArrayList<CityListModel>();
		List<CityFatherModel> allcitylist = new ArrayList<CityFatherModel>();
		List<String> aCitylist = new ArrayList<String>();

		if (result == null) {
			return null;
		} else {
			try {
				JSONObject root = new JSONObject(result);
				ERRORCODE = root.optString(Node.errorCode);
				ERRORMSG = root.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONObject resultObj = root.optJSONObject("result");
					/************************ 所在城市或默认城市设置begin *****************************************/
					City defaultCity = null;
					// Only the first now_city entry is used. If now_city is missing or empty, the
					// fifth element stays null.
					JSONArray now_city = resultObj.optJSONArray("now_city");
					if (now_city != null && now_city.length() != 0) {
						JSONObject now_cityobj = now_city.optJSONObject(0);
						if (now_cityobj != null) {
							defaultCity = new City();
							defaultCity.setArea_id(now_cityobj.optString("area_id"));
							defaultCity.setName(now_cityobj.optString("area_name"));
							defaultCity.setArea_url(now_cityobj.optString("area_url"));
							// select_name comes from the result level, not from the city object.
							defaultCity.setSelect_name(resultObj.optString("select_name"));

							JSONArray childarray = now_cityobj.optJSONArray("child");
							if (childarray != null && childarray.length() != 0) {
								int length = childarray.length();
								List<Area> arealist = new ArrayList<Area>();
								// Area lists start with a synthetic whole-city entry. It reuses
								// the city's own id and name and gets its display name from
								// SHTApp.getForeign, and the real child areas follow. A city with
								// 3 children gets a 4-entry list. A city without children gets no
								// list at all.
								Area qucheng = new Area();
								qucheng.setArea_id(now_cityobj.optString("area_id"));
								qucheng.setArea_name(now_cityobj.optString("area_name"));
								qucheng.setShowName(SHTApp.getForeign("全城"));
								arealist.add(qucheng);
								for (int j = 0; j < length; j++) {
									JSONObject area = childarray.optJSONObject(j);
									Area area2 = new Area();
									area2.setArea_id(area.optString("area_id"));
									area2.setArea_name(area.optString("area_name"));
									area2.setShowName(area.optString("area_name"));
									arealist.add(area2);
								}
								defaultCity.setChild(arealist);
							}
						}
					}
					/************************ 所在城市或默认城市设置end *****************************************/
					/********************* 热门城市begin ************************************************/
					JSONArray hot_city = resultObj.optJSONArray("hot_city");
					// The hot list is added even when empty, so the first element of a successful
					// result always exists.
					if (hot_city != null && hot_city.length() != 0) {
						int length = hot_city.length();
						for (int i = 0; i < length; i++) {
							JSONObject obj1 = hot_city.optJSONObject(i);
							CityListModel model = new CityListModel();
							model.area_id = obj1.optString("area_id");
							model.area_name = obj1.optString("area_name");
							model.area_url = obj1.optString("area_url");
							hotCitylist.add(model);
						}
					}
					thelist.add(hotCitylist);
					/********************* 热门城市end ************************************************/
					/********************* 所有城市begin ************************************************/
					JSONArray aCity_Array = resultObj.optJSONArray("aCity");
					// aCity lists the letters in display order, and all_city maps each letter to
					// its cities.
					Map<String, Integer> typeRange = new HashMap<String, Integer>();
					if (aCity_Array != null && aCity_Array.length() != 0) {
						int length = aCity_Array.length();
						// num counts the cities emitted so far across all letters, so typeRange
						// records where each letter's first city sits in the flattened list.
						// Example: letter A with 2 cities and B with 3 give A mapped to 0 and B
						// mapped to 2.
						int num = 0;
						for (int i = 0; i < length; i++) {
							String letter = aCity_Array.optString(i);
							JSONObject all_city = resultObj.optJSONObject("all_city");
							JSONArray letterArray = all_city.optJSONArray(letter);

							// A letter with no cities is skipped entirely. It is not added to
							// aCitylist or typeRange, and num does not advance.
							if (letterArray == null || letterArray.length() == 0) {
								continue;
							}
							int size = letterArray.length();

							aCitylist.add(letter);
							CityFatherModel model = new CityFatherModel();
							model.setName(letter);
							// If aCity repeats a letter, typeRange keeps the first index, but the
							// letter and its group are added to the lists again.
							if (!typeRange.containsKey(letter)) {
								typeRange.put(letter, num);
							}
							List<City> list3 = new ArrayList<City>();
							for (int j = 0; j < size; j++) {
								JSONObject cityobj = letterArray.optJSONObject(j);
								City city2 = new City();
								city2.setArea_id(cityobj.optString("area_id"));
								city2.setFirstLetter(letter);
								city2.setName(cityobj.optString("area_name"));
								city2.setArea_url(cityobj.optString("area_url"));
								list3.add(city2);

								JSONArray childarray = cityobj.optJSONArray("child");
								if (childarray != null && childarray.length() != 0) {
									int childarraysize = childarray.length();
									List<Area> arealist = new ArrayList<Area>();
									Area qucheng = new Area();
									qucheng.setArea_id(cityobj.optString("area_id"));
									qucheng.setArea_name(cityobj.optString("area_name"));
									qucheng.setShowName(SHTApp.getForeign("全城"));
									arealist.add(qucheng);
									for (int k = 0; k < childarraysize; k++) {
										JSONObject area = childarray.optJSONObject(k);
										Area area2 = new Area();
										area2.setArea_id(area.optString("area_id"));
										area2.setArea_name(area.optString("area_name"));
										area2.setShowName(area.optString("area_name"));
										arealist.add(area2);
									}
									city2.setChild(arealist);
								}
								num++;
							}
							model.setSonList(list3);
							allcitylist.add(model);
						}
						// These four elements are added in this fixed order, which the javadoc
						// above lists. Callers index them by position.
						thelist.add(allcitylist);
						thelist.add(aCitylist);
						thelist.add(typeRange);
						thelist.add(defaultCity);
					}
					/********************* 所有城市end ************************************************/
				} else {
					return null;
				}
			} catch (JSONException e) {
				return null;
			}
		}
		return thelist;
	}

	/**
	 * Parses the calling code list into AreaCodeModel items. The raw response is logged at error
	 * level first. A successful response with an empty result returns an empty list, and a failed
	 * code returns null.
	 */
	public static List parseAreaCode(String result) {
		Log.e("ParserUtil", "解析地区区号: " + result);
		List list = new ArrayList<List>();

		if (result == null) {
			return null;
		} else {
			try {

				JSONObject root = new JSONObject(result);
				ERRORCODE = root.optString(Node.errorCode);
				ERRORMSG = root.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null && ERRORMSG.equals("success")) {
					// Each entry keeps code, national and show as strings.
					JSONArray companyArray = root.optJSONArray("result");
					if (companyArray != null && companyArray.length() != 0) {
						int size = companyArray.length();
						for (int i = 0; i < size; i++) {
							JSONObject objFirst = companyArray.optJSONObject(i);
							AreaCodeModel model = new AreaCodeModel();
							model.setCode(objFirst.optString("code"));
							model.setNational(objFirst.optString("national"));
							model.setShow(objFirst.optString("show"));
							list.add(model);
						}
						return list;
					}
				} else {
					return null;
				}

			} catch (JSONException e) {
				return null;
			}
		}
		return list;
	}

	// 热搜搜索
	public static List hotSearch(String result) {
		// Hot search terms. A successful response with no entries gives an empty list; failure
		// gives null.
		List list = new ArrayList();
		if (result == null) {
			return null;
		} else {
			try {
				JSONObject root = new JSONObject(result);
				ERRORCODE = root.optString(Node.errorCode);
				ERRORMSG = root.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONArray arr = root.optJSONArray("result");
					if (arr != null && arr.length() != 0) {
						int length = arr.length();
						for (int i = 0; i < length; i++) {
							JSONObject obj = arr.optJSONObject(i);
							HotSearchModel model = new HotSearchModel();
							model.url = obj.optString("url");
							model.name = obj.optString("name");
							model.cat_url = obj.optString("cat_url");
							// is_group_category is an int flag, 0 when absent. It sits beside both
							// url and cat_url.
							model.is_group_category = obj.optInt("is_group_category");
							list.add(model);
						}
					}
				} else {
					return null;
				}
			} catch (JSONException e) {
				return null;
			}
		}
		return list;
	}

	/***
	 * 团购搜索
	 * 
	 * @param result
	 * @return
	 */
	public static List tuanGouSearch(String result) {
		// Group search results. Each row keeps price twice: as the raw string and as price_Double
		// through optDouble, which is NaN when the price is missing.
		List list = new ArrayList();
		SoftReference<List> SoftArrayList = new SoftReference<List>(list);
		if (result == null) {
			return null;
		} else {
			try {
				JSONObject root = new JSONObject(result);
				ERRORCODE = root.optString(Node.errorCode);
				ERRORMSG = root.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONObject resultObj = root.optJSONObject("result");
					JSONArray group_list = resultObj.optJSONArray("group_list");
					if (group_list != null && group_list.length() != 0) {
						int size = group_list.length();
						for (int i = 0; i < size; i++) {
							JSONObject obj = group_list.optJSONObject(i);
							FirstPageMerchantsModel model = new FirstPageMerchantsModel();
							model.group_name = obj.optString("group_name");
							model.merchant_name = obj.optString("merchant_name");
							model.group_id = obj.optString("group_id");
							model.list_pic = obj.optString("list_pic");
							model.url = obj.optString("url");
							model.range = obj.optString("range");
							model.sale_count = obj.optString("sale_count");
							model.wx_cheap = obj.optString("wx_cheap");
							model.pin_num = obj.optInt("pin_num");
							model.old_price = obj.optDouble("old_price");
							model.price_Double = obj.optDouble("price");
							model.price = obj.optString("price");
							list.add(model);
						}
					}
				} else {
					return null;
				}
			} catch (JSONException e) {
				return null;
			}
		}
		return list;

	}

	/**
	 * 快店搜索
	 * 
	 * @param result
	 * @return
	 */
	public static List kuaidianSearch(String result) {
		// Search results for stores. Every row carries the same page count, derived from
		// meal_count.
		List list = new ArrayList();
		SoftReference softReference2 = new SoftReference<List>(list);
		if (result == null) {
			return null;
		} else {
			try {
				JSONObject root = new JSONObject(result);
				ERRORCODE = root.optString(Node.errorCode);
				ERRORMSG = root.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONObject rootresult = root.optJSONObject("result");
					int result3 = rootresult.optInt("meal_count");
					int datacount = 0;
					// meal_count becomes a page count of ten per page, rounded up. Examples: 25
					// gives 3, 20 gives 2, 0 gives 0.
					if (result3 % 10 == 0) {
						datacount = result3 / 10;
					} else {
						datacount = result3 / 10 + 1;
					}
					JSONArray group_list = rootresult.optJSONArray("group_list");
					if (group_list != null && group_list.length() != 0) {
						int size = group_list.length();
						for (int i = 0; i < size; i++) {
							JSONObject obj = group_list.optJSONObject(i);
							KuaiDianModel model = new KuaiDianModel();
							model.txt_info = obj.optString("txt_info");
							// The row name comes from search_name. mean_money and basic_price are
							// kept as strings.
							model.name = obj.optString("search_name");
							model.image = obj.optString("image");
							model.url = obj.optString("url");
							model.sale_count = obj.optInt("sale_count");
							model.mean_money = obj.optString("mean_money");
							model.basic_price = obj.optString("basic_price");
							model.totalpage = datacount;
							list.add(model);
						}
					}
				} else {
					return null;
				}
			} catch (JSONException e) {
				return null;
			}
		}
		return list;
	}

	/**
	 * 预约搜索
	 * 
	 * @param result
	 * @return
	 */
	public static List yuYueSearch(String result) {
		// Appointment search results, paged ten per page from meal_count in the same way as
		// kuaidianSearch.
		List list = new ArrayList();
		if (result == null) {
			return null;
		} else {
			try {
				JSONObject root = new JSONObject(result);
				ERRORCODE = root.optString(Node.errorCode);
				ERRORMSG = root.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONObject rootresult = root.optJSONObject("result");
					int result3 = rootresult.optInt("meal_count");
					int datacount = 0;
					if (result3 % 10 == 0) {
						datacount = result3 / 10;
					} else {
						datacount = result3 / 10 + 1;
					}
					JSONArray group_list = rootresult.optJSONArray("group_list");
					if (group_list != null && group_list.length() != 0) {
						int size = group_list.length();
						for (int i = 0; i < size; i++) {
							JSONObject obj = group_list.optJSONObject(i);
							YuYueModel model = new YuYueModel();
							model.appoint_content = obj.optString("appoint_content");
							// appoint_name comes from search_name. list_pic is read twice with the
							// same key, so the second read decides the value.
							model.appoint_name = obj.optString("search_name");
							model.list_pic = obj.optString("list_pic");
							model.list_pic = obj.optString("list_pic");
							model.appoint_type = obj.optInt("appoint_type");
							model.appoint_sum = obj.optInt("appoint_sum");
							model.appoint_price = obj.optString("appoint_price");
							model.url = obj.optString("url");
							model.totalPage = datacount;
							list.add(model);
						}
					}
				} else {
					return null;
				}
			} catch (JSONException e) {
				return null;
			}
		}
		return list;
	}

	/**
	 * 解析团购的全部分类、排序和地区三张列表；分类和地区列表只在首次解析时存入SHTApp，返回排序列表
	 * 
	 * @param result
	 * @return
	 */
	public static List getTuanGouThreeFeiLei(String result) {
		// Only the sort list is returned. The category and area lists reach callers solely through
		// SHTApp.groupGategoryList and SHTApp.diquList.
		List templist = new ArrayList();

		if (result == null) {
			return null;
		} else {
			try {
				JSONObject root = new JSONObject(result);
				ERRORCODE = root.optString(Node.errorCode);
				ERRORMSG = root.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONObject resultObj = root.optJSONObject("result");
					if (resultObj != null) {
						JSONArray all_category_list = resultObj.optJSONArray("all_category_list");
						if (all_category_list != null && all_category_list.length() != 0) {
							// 判断是否赋值
							if (!SHTApp.isHaveGorungCategoryList) {
								// The flag is set before the list is built. Once it is true, this
								// method never rebuilds the category list, even for a response
								// with different categories, until something else resets the flag.
								SHTApp.isHaveGorungCategoryList = true;
								List<AllCategoryFatherModel> grouplist = new ArrayList<AllCategoryFatherModel>();
								// The list starts with an all-categories entry with null id and
								// url and count 0, so index 0 means no category filter. Server
								// categories follow from index 1.
								AllCategoryFatherModel allgrouplist = new AllCategoryFatherModel();
								allgrouplist.cat_url = null;
								allgrouplist.cat_id = null;
								allgrouplist.cat_name = SHTApp.getForeign("全部分类");
								allgrouplist.cat_url = null;
								allgrouplist.cat_count = 0;
								grouplist.add(allgrouplist);
								int length = all_category_list.length();
								for (int i = 0; i < length; i++) {
									// 父列表
									JSONObject obj = all_category_list.optJSONObject(i);
									// 全部列表
									AllCategoryFatherModel allcategoryfirmodel = new AllCategoryFatherModel();
									allcategoryfirmodel.cat_id = obj.optString("cat_id");
									allcategoryfirmodel.cat_name = obj.optString("cat_name");
									allcategoryfirmodel.cat_url = obj.optString("cat_url");
									allcategoryfirmodel.cat_count = obj.optInt("cat_count");
									JSONArray array = obj.optJSONArray("category_list_tmp");
									// 子类
									if (array != null && array.length() != 0) {
										// Each subcategory list begins with an entry named by
										// getForeign that points to the parent's own url and id,
										// with displayname carrying the parent's name. Example: 2
										// subcategories give a 3-entry list.
										List<AllCategorySonModel> sonlistsss = new ArrayList<AllCategorySonModel>();
										AllCategorySonModel allcategorysonmodel1 = new AllCategorySonModel();
										allcategorysonmodel1.cat_name = SHTApp.getForeign("全部");
										allcategorysonmodel1.cat_url = obj.optString("cat_url");
										allcategorysonmodel1.cat_id = obj.optString("cat_id");
										allcategorysonmodel1.displayname = obj.optString("cat_name");
										sonlistsss.add(allcategorysonmodel1);
										int arraysize = array.length();
										for (int j = 0; j < arraysize; j++) {
											// 子列表
											JSONObject childobj = array.optJSONObject(j);
											// 全部分类中的分类列表
											AllCategorySonModel allcategoryson = new AllCategorySonModel();
											allcategoryson.cat_id = childobj.optString("cat_id");
											allcategoryson.cat_name = childobj.optString("cat_name");
											allcategoryson.displayname = childobj.optString("cat_name");
											allcategoryson.cat_url = childobj.optString("cat_url");
											sonlistsss.add(allcategoryson);
										}
										allcategoryfirmodel.sonLists = sonlistsss;
									}

									grouplist.add(allcategoryfirmodel);
									// The shared list is assigned on every pass, so SHTApp refers
									// to the same growing list and holds every category once the
									// loop ends.
									SHTApp.groupGategoryList = grouplist;
								}
							}
						}
						// Unlike categories and areas, the sort list is parsed on every call and
						// is the only thing returned.
						JSONArray sort_array = resultObj.optJSONArray("sort_array");
						if (sort_array != null && sort_array.length() != 0) {
							int length = sort_array.length();
							for (int i = 0; i < length; i++) {
								JSONObject obj = sort_array.optJSONObject(i);
								SortModel model = new SortModel();
								model.sort_id = obj.optString("sort_id");
								model.sort_value = obj.optString("sort_value");
								templist.add(model);
							}
						}
						JSONArray all_area_list = resultObj.optJSONArray("all_area_list");

						if (all_area_list != null && all_area_list.length() != 0) {
							if (!SHTApp.isHaveDiquList) {
								// As with categories, once isHaveDiquList is true this code never
								// rebuilds the area list. getKuaiDianThreeFeiLei sets and checks
								// the same flag, so whichever parses areas first fills
								// SHTApp.diquList for both.
								SHTApp.isHaveDiquList = true;
								List<DiQuModel> diqulist = new ArrayList<DiQuModel>();
								DiQuModel diqugroup = new DiQuModel();
								// The first area entry stands for the whole city. It has no id and
								// a null area_url, so selecting it means no area filter.
								diqugroup.area_name = SHTApp.getForeign("全城");
								diqugroup.area_url = null;
								diqulist.add(diqugroup);
								int length = all_area_list.length();
								for (int i = 0; i < length; i++) {
									// 地区父列表
									JSONObject allareaobj = all_area_list.optJSONObject(i);
									DiQuModel model = new DiQuModel();
									model.area_id = allareaobj.optString("area_id");
									model.area_name = allareaobj.optString("area_name");
									model.area_url = allareaobj.optString("area_url");
									JSONArray arealistarr = allareaobj.optJSONArray("area_list");
									if (arealistarr != null && arealistarr.length() != 0) {
										// soncount counts only the real sub-areas, excluding the
										// synthetic all entry. Example: 4 sub-areas give soncount
										// 4 and a sonList of 5.
										model.soncount = arealistarr.length();
										int arrlength = arealistarr.length();
										List<DiQuModel> quliststt = new ArrayList<DiQuModel>();
										DiQuModel diqumodel3 = new DiQuModel();
										diqumodel3.area_url = allareaobj.optString("area_url");
										diqumodel3.area_id = allareaobj.optString("area_id");
										diqumodel3.area_name = SHTApp.getForeign("全部");
										diqumodel3.displayname = allareaobj.optString("area_name");

										quliststt.add(diqumodel3);
										for (int j = 0; j < arrlength; j++) {
											// 子列表
											JSONObject objzi = arealistarr.optJSONObject(j);
											DiQuModel modelSon = new DiQuModel();
											modelSon.area_url = objzi.optString("area_url");
											modelSon.area_id = objzi.optString("area_id");
											modelSon.area_name = objzi.optString("area_name");
											modelSon.displayname = objzi.optString("area_name");
											quliststt.add(modelSon);
										}
										model.sonList = quliststt;
									}
									diqulist.add(model);
									SHTApp.diquList = diqulist;
								}
							}

						}
					}
				} else {
					return null;
				}
			} catch (JSONException e) {
				return null;
			}
		}
		return templist;
	}

	/**
	 * 筛选类别
	 * 
	 * @param result
	 */
	public static List getTuanList(String result) {

		// Returns MerchantsFatherModel rows in one of two shapes, chosen by style: store rows with
		// nested group deals, or flat group rows. Any other style, or an empty array for the
		// chosen style, gives an empty list.
		List list = new ArrayList();
		if (result == null) {
			return null;
		} else {
			try {
				JSONObject root = new JSONObject(result);
				ERRORCODE = root.optString(Node.errorCode);
				ERRORMSG = root.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONObject resultObj = root.optJSONObject("result");
					JSONArray store_list = resultObj.optJSONArray("store_list");
					JSONArray group_list = resultObj.optJSONArray("group_list");
					String style = resultObj.optString("style");
					// totalPage is read once and copied into every row, so callers can read it
					// from any row.
					int integer5 = resultObj.optInt("totalPage");
					// When style is store, only store_list is used and group_list is ignored, even
					// if it has entries.
					if (store_list != null && store_list.length() != 0 && style != null && !style.equals("") && style.equals("store")) {
						for (int i = 0; i < store_list.length(); i++) {

							JSONObject storeobj = store_list.optJSONObject(i);
							MerchantsFatherModel model = new MerchantsFatherModel();
							model.store_id = storeobj.optString("store_id");
							model.store_name = storeobj.optString("store_name");
							model.pic_info = storeobj.optString("pic_info");
							model.url = storeobj.optString("url");
							model.mer_id = storeobj.optString("mer_id");
							model.trade_type = storeobj.optString("trade_type");
							model.range_txt = storeobj.optString("range_txt");
							model.store_id = storeobj.optString("store_id");
							model.s_name = storeobj.optString("s_name");
							model.intro = storeobj.optString("intro");
							model.totalPage = integer5;
							model.sale_txt = storeobj.optString("sale_txt");

							model.type = style;
							JSONArray groupstore_list = storeobj.optJSONArray("group_list");// 商家列表下的商家团购列表
							if (groupstore_list != null && groupstore_list.length() != 0) {
								// son_counts records how many deals the store has. sonList stays
								// unset when there are none.
								model.son_counts = groupstore_list.length();
								List<MerchantsSonModel> merchantssonlist = new ArrayList<MerchantsSonModel>();
								for (int j = 0; j < groupstore_list.length(); j++) {
									// 商家团购下的商家详情列表
									JSONObject groupobj = groupstore_list.optJSONObject(j);

									// Deal prices mix types: old_price is a double, NaN when
									// absent, while price and wx_cheap stay strings.
									MerchantsSonModel son_model = new MerchantsSonModel();
									son_model.pin_num = groupobj.optInt("pin_num");
									son_model.sale_txt = groupobj.optString("sale_txt");
									son_model.group_id = groupobj.optString("group_id");
									son_model.group_name = groupobj.optString("group_name");
									son_model.trade_type = groupobj.optString("trade_type");
									son_model.s_name = groupobj.optString("s_name");
									son_model.sale_count = groupobj.optInt("sale_count");
									son_model.wx_cheap = groupobj.optString("wx_cheap");
									son_model.intro = groupobj.optString("intro");

									son_model.old_price = groupobj.optDouble("old_price");
									son_model.price = groupobj.optString("price");
									son_model.list_pic = groupobj.optString("list_pic");
									son_model.url = groupobj.optString("url");
									merchantssonlist.add(son_model);
								}
								model.sonList = merchantssonlist;
							}
							list.add(model);
						}
					} else if (group_list != null && group_list.length() != 0 && style != null && !style.equals("") && style.equals("group")) {

						// Flat group rows carry the same type string so the adapter can tell the
						// two shapes apart through model1.type.
						for (int i = 0; i < group_list.length(); i++) {

							JSONObject groupobj = group_list.optJSONObject(i);
							MerchantsFatherModel model1 = new MerchantsFatherModel();
							model1.totalPage = integer5;
							model1.type = style;
							model1.url = groupobj.optString("url");
							model1.group_id = groupobj.optString("group_id");
							model1.group_name = groupobj.optString("group_name");
							model1.merchant_name = groupobj.optString("merchant_name");
							model1.s_name = groupobj.optString("s_name");
							model1.name = groupobj.optString("name");
							model1.list_pic = groupobj.optString("list_pic");
							model1.old_price = groupobj.optDouble("old_price");
							model1.trade_type = groupobj.optString("trade_type");
							model1.price = groupobj.optString("price");
							model1.wx_cheap = groupobj.optString("wx_cheap");
							model1.intro = groupobj.optString("intro");
							model1.pin_num = groupobj.optInt("pin_num");
							model1.sale_count = groupobj.optInt("sale_count");
							model1.sale_txt = groupobj.optString("sale_txt");
							list.add(model1);
						}
					}
				} else {
					return null;
				}
			} catch (JSONException e) {
				return null;
			}

		}
		return list;

	}

    public static List getKuaiDianThreeFeiLei(String string) {

        // On success the method returns a two-element list: index 0 the sort conditions and index
        // 1 the category tree. The area tree is not returned; it is stored once in
        // SHTApp.diquList.
        List list = new ArrayList();//返回结果
        List fatherlist = new ArrayList();//父分类列表
        List sortlist = new ArrayList();//筛选条件列表
        if (string == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(string);
            ERRORCODE = object.optString(Node.errorCode);
            ERRORMSG = object.optString(Node.errorMsg);
            if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null && ERRORMSG.equals("success")) {
                // Unlike most parsers, a missing result still gives the two-element list, with
                // both lists empty.
                JSONObject side_list = object.optJSONObject("result");
                JSONArray all_area_list;
                if (side_list != null) {
                    all_area_list = side_list.optJSONArray("all_area_list");
                    // The flag test shares this condition with the emptiness test, so an empty
                    // area array neither builds a list nor sets the flag. A later call can then
                    // still fill it.
                    if (all_area_list != null && all_area_list.length() != 0 && !SHTApp.isHaveDiquList) {
                        List<DiQuModel> diquList = new ArrayList<>();
                        SHTApp.isHaveDiquList = true;
                        DiQuModel diQuModel = new DiQuModel();
                        diQuModel.area_name = SHTApp.getForeign("全城");
                        diQuModel.area_url = null;
                        diquList.add(diQuModel);
                        for (int i = 0; i < all_area_list.length(); i++) {
                            JSONObject false_side_list = all_area_list.optJSONObject(i);

                            DiQuModel daquModel = new DiQuModel();
                            daquModel.area_id = false_side_list.optString("area_id");
                            daquModel.area_name = false_side_list.optString("area_name");
                            daquModel.area_url = false_side_list.optString("area_url");

                            JSONArray area_list = false_side_list.optJSONArray("area_list");
                            if (area_list != null && area_list.length() != 0) {
                                // soncount counts the real sub-areas only; the list built below
                                // has one extra leading all entry.
                                daquModel.soncount = area_list.length();
                                List son_diquList = new ArrayList();

                                DiQuModel sonmodel = new DiQuModel();
                                sonmodel.area_url = false_side_list.optString("area_url");
                                sonmodel.area_id = false_side_list.optString("area_id");
                                sonmodel.area_name = SHTApp.getForeign("全部");

                                sonmodel.displayname = false_side_list.optString("area_name");
                                son_diquList.add(sonmodel);

                                for (int j = 0; j < area_list.length(); j++) {
                                    JSONObject item = area_list.optJSONObject(j);

                                    DiQuModel model = new DiQuModel();
                                    model.area_url = item.optString("area_url");
                                    model.area_id = item.optString("area_id");
                                    model.area_name = item.optString("area_name");
                                    model.displayname = item.optString("area_name");
                                    son_diquList.add(model);
                                }
                                daquModel.sonList = son_diquList;
                            }
                            diquList.add(daquModel);
                            SHTApp.diquList = diquList;
                        }
                    }
                }
                //解析地区完成

                //解析分类
                JSONArray false_fenleiList = side_list == null ? null : side_list.optJSONArray("all_category_list");
                // Unlike the area tree, the category list is rebuilt on every call and is never
                // stored in SHTApp.
                if (false_fenleiList != null && false_fenleiList.length() != 0) {

                    AllCategoryFatherModel father = new AllCategoryFatherModel();
                    father.cat_url = null;
                    father.cat_id = null;
                    father.cat_name = SHTApp.getForeign("全部分类");
                    father.cat_url = null;
                    father.cat_count = 0;
                    fatherlist.add(father);

                    for (int i = 0; i < false_fenleiList.length(); i++) {
                        JSONObject item = false_fenleiList.optJSONObject(i);

                        AllCategoryFatherModel fatherModel = new AllCategoryFatherModel();
                        fatherModel.cat_id = item.optString("cat_id");
                        fatherModel.cat_name = item.optString("cat_name");
                        fatherModel.cat_url = item.optString("cat_url");
                        fatherModel.cat_count = item.optInt("cat_count");

                        // Subcategories come from one_category_list here, whereas
                        // getTuanGouThreeFeiLei reads category_list_tmp.
                        JSONArray secondfenleiList = item.optJSONArray("one_category_list");
                        if (secondfenleiList != null && secondfenleiList.length() != 0) {

                            List<AllCategorySonModel> sonListModelList = new ArrayList<>();
                            AllCategorySonModel ssModel = new AllCategorySonModel();
                            // The leading all entry here carries the parent's url and name but no
                            // cat_id.
                            ssModel.cat_url = item.optString("cat_url");
                            ssModel.cat_name = SHTApp.getForeign("全部");
                            ssModel.displayname = item.optString("cat_name");
                            sonListModelList.add(ssModel);

                            for (int j = 0; j < secondfenleiList.length(); j++) {
                                JSONObject dd = secondfenleiList.optJSONObject(j);
                                AllCategorySonModel sonModel = new AllCategorySonModel();
                                sonModel.cat_id = dd.optString("cat_id");
                                sonModel.cat_name = dd.optString("cat_name");
                                sonModel.displayname = dd.optString("cat_name");
                                sonModel.cat_url = dd.optString("cat_url");
                                sonListModelList.add(sonModel);
                            }
                            fatherModel.sonLists = sonListModelList;
                        }
                        fatherlist.add(fatherModel);
                    }

                }

                //解析筛选条件
                JSONArray false_sortarrayList = side_list == null ? null : side_list.optJSONArray("sort_array");
                // Each SortModel keeps sort_id and sort_value as strings, in server order.
                if (false_sortarrayList != null && false_sortarrayList.length() != 0) {
                    for (int a = 0; a < false_sortarrayList.length(); a++) {
                        JSONObject mm = false_sortarrayList.optJSONObject(a);
                        SortModel model = new SortModel();
                        model.sort_id = mm.optString("sort_id");
                        model.sort_value = mm.optString("sort_value");
                        sortlist.add(model);
                    }
                }
                //解析筛选条件完成

                list.add(sortlist);
                list.add(fatherlist);
                return list;
            } else {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }
    }

    public static List getKuaiDianList(String string) {
        // Reads result.merchant_store.meal_list. A missing result gives an empty list, not null,
        // while a failed code gives null.
        List listModels = new ArrayList();
        if (string == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(string);
            ERRORCODE = object.optString(Node.errorCode);
            ERRORMSG = object.optString(Node.errorMsg);
            if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null && ERRORMSG.equals("success")) {
                JSONObject result = object.optJSONObject("result");
                if (result != null) {
                    JSONObject merchant_store = result.optJSONObject("merchant_store");
                    // totalPage is the store section's own value and is copied into every row.
                    int totalPage = merchant_store.optInt("totalPage");
                    JSONArray meal_list = merchant_store.optJSONArray("meal_list");
                    if (meal_list != null && meal_list.length() != 0) {
                        for (int i = 0; i < meal_list.length(); i++) {
                            JSONObject item = meal_list.optJSONObject(i);
                            KuaiDianModel model = new KuaiDianModel();
                            model.txt_info = item.optString("txt_info");
                            model.name = item.optString("name");
                            model.image = item.optString("image");
                            model.adress = item.optString("adress");
                            // The row url comes from wap_url. state and store_type are ints, 0
                            // when absent.
                            model.url = item.optString("wap_url");
                            model.range = item.optString("range");
                            model.sale_count = item.optInt("sale_count");
                            model.mean_money = item.optString("mean_money");
                            model.basic_price = item.optString("basic_price");
                            model.totalpage = totalPage;
                            model.state = item.optInt("state");
                            model.store_type = item.optInt("store_type");
                            listModels.add(model);
                        }
                    }
                }
                return listModels;
            } else {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }
    }

    public static List getYuYueList(String string) {
        // Same envelope as getKuaiDianList, but the rows come from merchant_store.group_list and
        // become YuYueModel.
        List listModels = new ArrayList();
        if (string == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(string);
            ERRORCODE = object.optString(Node.errorCode);
            ERRORMSG = object.optString(Node.errorMsg);
            if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null && ERRORMSG.equals("success")) {
                JSONObject result = object.optJSONObject("result");
                if (result != null) {
                    JSONObject merchant_store = result.optJSONObject("merchant_store");
                    int totalPage = merchant_store.optInt("totalPage");
                    JSONArray meal_list = merchant_store.optJSONArray("group_list");
                    if (meal_list != null && meal_list.length() != 0) {
                        for (int i = 0; i < meal_list.length(); i++) {
                            JSONObject item = meal_list.optJSONObject(i);
                            YuYueModel model = new YuYueModel();
                            model.appoint_name = item.optString("appoint_name");
                            model.list_pic = item.optString("list_pic");
                            model.url = item.optString("url");
                            model.appoint_content = item.optString("appoint_content");
                            model.range = item.optString("range");
                            model.appoint_type = item.optInt("appoint_type");
                            model.appoint_sum = item.optInt("appoint_sum");
                            model.appoint_price = item.optString("appoint_price");
                            // appoint_price and payment_money are kept as strings, and
                            // appoint_type and appoint_sum are ints.
                            model.payment_money = item.optString("payment_money");
                            model.totalPage = totalPage;
                            listModels.add(model);
                        }
                    }
                }
                return listModels;
            } else {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Copies only errorCode and errorMsg, without judging them and without touching the shared
     * static fields. It returns null only for null or unparsable input.
     */
    public static BaseModel parserBaseModel(String string) {
        BaseModel baseModel = new BaseModel();
        if (string == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(string);
            baseModel.errorCode = object.optString(Node.errorCode);
            baseModel.errorMsg = object.optString(Node.errorMsg);
            return baseModel;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Chooses the payment shape by searching the raw text rather than the parsed structure:
     * paramData first, then weixin_param, then orderStr, otherwise result as a plain code. Because
     * this is a substring search, a key name appearing anywhere, even inside a value, selects that
     * branch. Code and message are copied but not checked, so a failed response can still return a
     * model.
     */
    public static GetWeiXinPayCodeModel parserGetWeiXinPayCodeModel(String str) {
        GetWeiXinPayCodeModel codeModel = new GetWeiXinPayCodeModel();
        if (str == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(str.trim());
            codeModel.errorCode = object.optString(Node.errorCode);
            codeModel.errorMsg = object.optString(Node.errorMsg);
            if (str.contains("paramData")) {
                // In this branch a missing result or app_param leaves the model with only code and
                // message, and it is still returned.
                JSONObject result = object.optJSONObject("result");
                if (result != null) {
                    JSONObject app_param = result.optJSONObject("app_param");
                    if (app_param != null) {
                        codeModel.paramData = app_param.optString("paramData");
                        codeModel.entryStr = app_param.optString("entryStr");
                        codeModel.back_url = result.optString("back_url");
                    }
                }
            } else if (str.contains("weixin_param")) {
                JSONObject result = object.optJSONObject("result");
                if (result != null) {
                    JSONObject weixin_param = result.optJSONObject("weixin_param");
                    if (weixin_param != null) {
                        NewWeiXinModel xinModel = new NewWeiXinModel();
                        xinModel.appid = weixin_param.optString("appid");
                        xinModel.partnerid = weixin_param.optString("partnerid");
                        xinModel.prepayid = weixin_param.optString("prepayid");
                        xinModel.timestamp = weixin_param.optString("timestamp");
                        xinModel.noncestr = weixin_param.optString("noncestr");
                        // The JSON key package is stored as wxpackage, because package is a
                        // reserved word in Java.
                        xinModel.wxpackage = weixin_param.optString("package");
                        xinModel.sign = weixin_param.optString("sign");
                        codeModel.newWeiXinModel = xinModel;
                        codeModel.redirctUrl = result.optString("redirctUrl");
                    } else {
                        // Only the weixin_param branch returns null for missing pieces; the other
                        // branches return a partly filled model.
                        return null;
                    }
                } else {
                    return null;
                }
            } else if (str.contains("orderStr")) {
                JSONObject result = object.optJSONObject("result");
                if (result != null) {
                    codeModel.orderStr = result.optString("orderStr");
                    codeModel.redirctUrl = result.optString("redirctUrl");

                }
            } else {
                // result is taken as text. optString renders a nested object as its JSON text
                // rather than failing.
                codeModel.code = object.optString("result");
            }
            return codeModel;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Returns a model in every path this method handles: a failed code or an unparsable string
     * give a model carrying only the code and message.
     */
    public static UserModel parserUserModel(String str) {
        UserModel model = new UserModel();

        try {
            JSONObject object = new JSONObject(str);
            ERRORCODE = object.optString(Node.errorCode);
            ERRORMSG = object.optString(Node.errorMsg);
            // The code and message are copied onto the model before the check, so callers can read
            // the failure from it.
            model.errorCode = ERRORCODE;
            model.errorMsg = ERRORMSG;
            if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null && ERRORMSG.equals("success")) {
                JSONObject result = object.optJSONObject(Node.result);
                model.ticket = result.optString("ticket");
                JSONObject user = result.optJSONObject("user");
                if (user == null) {
                    // A successful response without a user object means no account is linked.
                    // ticket has already been set and stays on the model.
                    model.isHasAccount = false;
                    return model;
                }
                model.uid = user.optString("uid");
                model.openid = user.optString("openid");
                model.web_openid = user.optString("web_openid");
                model.union_id = user.optString("union_id");
                model.phone = user.optString("phone");
                model.nickname = user.optString("nickname");
                model.sex = user.optString("sex");
                model.province = user.optString("province");
                model.city = user.optString("city");
                model.avatar = user.optString("avatar");

                model.qq = user.optString("qq");
                model.add_time = user.optString("add_time");
                model.add_ip = user.optString("add_ip");
                model.last_time = user.optString("last_time");
                model.last_ip = user.optString("last_ip");

                model.score_count = user.optString("score_count");
                model.now_money = user.optString("now_money");
                model.is_check_phone = user.optString("is_check_phone");
                model.is_follow = user.optString("is_follow");
                model.status = user.optString("status");

                model.truename = user.optString("truename");
                model.birthday = user.optString("birthday");
                model.occupation = user.optString("occupation");
                model.message = user.optString("message");
                model.weidian_sessid = user.optString("weidian_sessid");

                model.email = user.optString("email");
                model.importid = user.optString("importid");
                model.level = user.optString("level");
                model.youaddress = user.optString("youaddress");
                model.coupon_count = user.optString("coupon_count");

                model.phone_country_type = user.optString("phone_country_type");
                // age is read as a double, NaN when absent. Every other user field is a string.
                model.age = user.optDouble("age");


                model.isHasAccount = true;
                return model;
            } else {
                return model;
            }
        } catch (JSONException e) {
            return model;
        }


    }

    /**
     * Returns a list of lists mirroring the nested arrays in result. Each non-empty inner array
     * becomes a list of MainPageModel, and empty inner arrays are dropped, so output positions can
     * shift relative to the JSON.
     */
    public static List parserUserCenter(String str) {
        List biglist = new ArrayList();
        if (str == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(str);
            ERRORCODE = object.optString(Node.errorCode);
            ERRORMSG = object.optString(Node.errorMsg);
            if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null && ERRORMSG.equals("success")) {
                JSONArray result = object.optJSONArray("result");
                if (result != null && result.length() != 0) {
                    for (int i = 0; i < result.length(); i++) {
                        JSONArray sonlist = result.optJSONArray(i);
                        if (sonlist != null && sonlist.length() != 0) {
                            List listModels = new ArrayList();
                            for (int j = 0; j < sonlist.length(); j++) {
                                JSONObject item = sonlist.optJSONObject(j);
                                MainPageModel model = new MainPageModel();

                                model.title = item.optString("title");
                                model.intro = item.optString("intro");
                                model.image = item.optString("image");
                                model.title = item.optString("title");
                                model.url = item.optString("url");
                                model.avatar = item.optString("avatar");
                                model.score_count = item.optString("score_count");
                                model.nickname = item.optString("nickname");
                                // now_money is a double here, NaN when absent, while score_count
                                // stays a string.
                                model.now_money = item.optDouble("now_money");

                                listModels.add(model);
                            }
                            biglist.add(listModels);
                        }
                    }
                }
                return biglist;
            } else {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }
    }


    /**
     * On success, returns six elements in fixed order: user model, order list, collection list,
     * discount list, release list, fenrun list. Every position is present even when sections are
     * missing, because a blank NewUserModel and empty lists are added.
     */
    public static List parserUserCenter_new(String str) {
        List biaggerLists = new ArrayList();
        NewUserModel userModel = new NewUserModel();
        List<MineNewModel> orderlist = new ArrayList<>();
        List<MineNewModel> collectionlist = new ArrayList<>();
        List<MineNewModel> discountlist = new ArrayList<>();
        List<MineNewModel> releaselist = new ArrayList<>();
        List<FenRunModel> fenRunModelList = new ArrayList<>();
        if (str == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(str);
            ERRORCODE = object.optString(Node.errorCode);
            ERRORMSG = object.optString(Node.errorMsg);
            if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null && ERRORMSG.equals("success")) {
                JSONObject result = object.optJSONObject("result");
                if (result != null) {
                    JSONObject user = result.optJSONObject("user");
                    JSONObject user_link = result.optJSONObject("user_link");
                    if (user != null) {
                        userModel.phone = user.optString("phone");
                        userModel.phone_s = user.optString("phone_s");
                        userModel.nickname = user.optString("nickname");
                        userModel.now_money = user.optString("now_money");
                        userModel.score_count = user.optString("score_count");
                        userModel.custom_sign_url = user.optString("custom_sign_url");
                        userModel.frozen_money = user.optDouble("frozen_money");
                        userModel.frozen_reason = user.optString("frozen_reason");
                        userModel.frozen_time = user.optString("frozen_time");
                        userModel.level = user.optString("level");
                        userModel.avatar = user.optString("avatar");

                        userModel.fenrun_money = user.optString("fenrun_money");
                        // sign_get_score is read from result, not from user, though it is stored
                        // on the user model.
                        userModel.sign_get_score = result.optString("sign_get_score");
                        userModel.fenrun_name = user.optString("fenrun_name");
                        // The score and level urls come from user_link and are left unset when
                        // that object is missing.
                        if (user_link != null) {
                            userModel.score_url = user_link.optString("score_url");
                            userModel.level_url = user_link.optString("level_url");
                        }

                        userModel.fenrun_url = user.optString("fenrun_url");
                        userModel.fenrun_now_money_url = user.optString("fenrun_now_money_url");
                        userModel.fenrun_score_url = user.optString("fenrun_score_url");
                        userModel.fenrun_level_url = user.optString("fenrun_level_url");
                        userModel.sign_today = user.optInt("sign_today");

                        userModel.scroll_image = result.optString("scroll_image");

                        JSONArray scroll_msgArray = result.optJSONArray("scroll_msg");
                        if (scroll_msgArray != null && scroll_msgArray.length() != 0) {
                            // Scroll messages are joined with three spaces after each one,
                            // including the last. Example: a and b give "a   b   ".
                            StringBuilder sb = new StringBuilder();
                            int length = scroll_msgArray.length();
                            for (int i = 0; i < length; i++) {
                                sb.append(scroll_msgArray.optString(i));
                                sb.append("   ");
                            }
                            userModel.scrollString = sb.toString();
                        }


                    }

                    //我的分润功能
                    JSONArray fenrun = result.optJSONArray("fenrun");
                    // fenrun, order and the following arrays are read even when user is missing,
                    // so the lists can be filled while the user model stays blank.
                    if (fenrun != null && fenrun.length() != 0) {
                        int length = fenrun.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject fenrun_item = fenrun.optJSONObject(i);
                            FenRunModel fenRunModel = new FenRunModel();
                            fenRunModel.money = fenrun_item.optString("money");
                            fenRunModel.url = fenrun_item.optString("url");
                            fenRunModelList.add(fenRunModel);
                        }
                    }

                    JSONArray order = result.optJSONArray("order");
                    if (order != null && order.length() != 0) {
                        int length = order.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject order_item = order.optJSONObject(i);
                            MineNewModel orderModel = new MineNewModel();
                            orderModel.image = order_item.optString("image");
                            orderModel.title = order_item.optString("title");
                            orderModel.url = order_item.optString("url");
                            orderlist.add(orderModel);
                        }
                    }
                    JSONArray collection = result.optJSONArray("collection");
                    if (collection != null && collection.length() != 0) {
                        int length = collection.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject collection_item = collection.optJSONObject(i);
                            MineNewModel collectionModel = new MineNewModel();
                            collectionModel.title = collection_item.optString("title");
                            collectionModel.url = collection_item.optString("url");
                            // The collection count comes from the count key but is stored in
                            // number, the same field the discount rows fill from number.
                            collectionModel.number = collection_item.optString("count");
                            collectionlist.add(collectionModel);
                        }
                    }
                    JSONArray discount = result.optJSONArray("discount");
                    if (discount != null && discount.length() != 0) {
                        int length = discount.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject discount_item = discount.optJSONObject(i);
                            MineNewModel discountModel = new MineNewModel();
                            discountModel.title = discount_item.optString("title");
                            discountModel.url = discount_item.optString("url");
                            discountModel.number = discount_item.optString("number");
                            // Discount images come from pic_url, while order and release rows use
                            // image.
                            discountModel.image = discount_item.optString("pic_url");
                            discountlist.add(discountModel);
                        }
                    }
                    JSONArray release = result.optJSONArray("release");
                    if (release != null && release.length() != 0) {
                        int length = release.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject release_item = release.optJSONObject(i);
                            MineNewModel releaseModel = new MineNewModel();
                            releaseModel.title = release_item.optString("title");
                            releaseModel.url = release_item.optString("url");
                            releaseModel.image = release_item.optString("image");
                            releaseModel.phone = release_item.optString("phone");

                            JSONObject kefu_info = release_item.optJSONObject("kefu_info");
                            if (kefu_info != null) {
                                String kefu_key = kefu_info.optString("account_key");
                                String kefu_departmentId = kefu_info.optString("departmentId");

                                JSONArray zend_tags = kefu_info.optJSONArray("zend_tags");
                                // A kefu model is attached only when zend_tags is non-empty. An
                                // account key without tags is dropped.
                                if (zend_tags != null && zend_tags.length() != 0) {
                                    KefuModel kefuModel = new KefuModel();
                                    kefuModel.setAccount_key(kefu_key);
                                    kefuModel.setDepartmentId(kefu_departmentId);

                                    List<String> taglist = new ArrayList<>();
                                    int length2 = zend_tags.length();
                                    for (int j = 0; j < length2; j++) {
                                        String tag = zend_tags.optString(j);
                                        taglist.add(tag);
                                    }
                                    kefuModel.setZend_tags(taglist);
                                    releaseModel.kefu_info = kefuModel;
                                }
                            }
                            releaselist.add(releaseModel);
                        }
                    }
                }

                biaggerLists.add(userModel);
                biaggerLists.add(orderlist);
                biaggerLists.add(collectionlist);
                biaggerLists.add(discountlist);
                biaggerLists.add(releaselist);
                biaggerLists.add(fenRunModelList);
                return biaggerLists;
            } else {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }
    }


    /**
     * 个人中心解析：返回用户信息和推荐列表
     */
    public static List parserUserCenter_new_kd(String strJSon) {
        // Returns two elements: the user model and the list of discount rows. Both are present on
        // success.
        List listAllData = new ArrayList();
        NewUserModel userModelNew = new NewUserModel();
        List lisReferrals = new ArrayList();
        if (strJSon == null) return null;
        JSONObject jsonAllData = null;

        try {
            jsonAllData = new JSONObject(strJSon);

            ERRORCODE = jsonAllData.optString(Node.errorCode);
            ERRORMSG = jsonAllData.optString(Node.errorMsg);

            // Both code and message must match; otherwise null, without building anything.
            if (ERRORCODE == null || !ERRORCODE.equals("0") || (ERRORMSG == null || !ERRORMSG.equals("success")))
                return null;

            JSONObject content = jsonAllData.optJSONObject("result");

            // A missing result still yields the two-element list, with a blank user and no
            // discount rows.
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
                    if (null != jsonUser_link) {
                        userModelNew.score_url = jsonUser_link.optString("score_url");
                        userModelNew.level_url = jsonUser_link.optString("level_url");
                    }
                    userModelNew.frozen_money = jsonUser.optDouble("frozen_money");
                    userModelNew.frozen_reason = jsonUser.optString("frozen_reason");
                    userModelNew.frozen_time = jsonUser.optString("frozen_time");
                    userModelNew.level = jsonUser.optString("level");
                    userModelNew.avatar = jsonUser.optString("avatar");

                    userModelNew.scroll_image = content.optString("scroll_image");

                    JSONArray jSon_scroll = content.optJSONArray("scroll_msg");
                    // Messages are joined with three trailing spaces each, the same format as
                    // parserUserCenter_new.
                    if (null != jSon_scroll && 0 != jSon_scroll.length()) {
                        StringBuilder sb = new StringBuilder();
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
                // These rows are read from the discount key and keep title, url, number and the
                // pic_url image.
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

        // Returns MineNewModel rows with number, title and url. A successful response with a
        // missing or empty result gives an empty list.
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
        // Returns a mixed list: a MainPageModel for the user first when user exists, then one list
        // per non-empty inner array of list. Without a user, the first element is already a list,
        // so callers must check element types rather than rely on positions.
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
                        // Field names are remapped: name goes to nickname and usernum to code.
                        // money and score stay strings.
                        model.nickname = user.optString("name");
                        model.url = user.optString("url");
                        model.avatar = user.optString("avatar");
                        model.address = user.optString("address");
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
                                // Each element of list must itself be an array; other elements and
                                // empty arrays are skipped.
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
        // Does not check errorCode. Any response whose text contains 40003 anywhere returns null;
        // otherwise the top-level token fields are copied as strings, expires_in included.
        WeiXinGetTokenModel weiXinGetTokenModel = new WeiXinGetTokenModel();
        if (jsonData == null) {
            return null;
        }
        try {
            if (jsonData.contains("40003")) {
                return null;
            } else {
                JSONObject js = null;
                js = new JSONObject(jsonData);
                weiXinGetTokenModel.access_token = js.optString("access_token");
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
        // Same 40003 text test as getTokens. sex is read as an int, 0 when absent, and the other
        // fields are strings.
        WeiXinUserInfoModel weiXinUserModel = new WeiXinUserInfoModel();

        if (jsonData == null) {
            return null;
        }
        try {

            if (jsonData.contains("40003")) {
                return null;
            } else {
                JSONObject js = new JSONObject(jsonData);

                weiXinUserModel.openid = js.optString("openid");
                weiXinUserModel.nickname = js.optString("nickname");
                weiXinUserModel.language = js.optString("language");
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
        // Builds PayWayModel rows for the payment screen. Order, balance, coupon and score values
        // are read once and copied into every row the server sends. A weixin row is then always
        // appended, plus an alipay row when SHTApp.pay_alipay_app_open is 1.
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
            // result must exist. Unlike the sub-objects below, its absence returns null instead of
            // falling back to defaults.
            JSONObject jsonObject = jsonHtml.optJSONObject("result");


            if (null == jsonObject) {

                return null;
            }
            //订单信息，存到每种支付方式里
            String s_order_type = optObject(jsonObject, "order_info").optString("order_type");
            // optObject supplies an empty object for a missing order_info, so these reads give
            // empty strings instead of throwing. Each line looks the object up again.
            String s_order_name = optObject(jsonObject, "order_info").optString("order_name");
            String s_order_num = optObject(jsonObject, "order_info").optString("order_num");
            String s_order_price = optObject(jsonObject, "order_info").optString("order_price");
            String s_order_total_money = optObject(jsonObject, "order_info").optString("order_total_money");
            String s_order_txt_type = optObject(jsonObject, "order_info").optString("order_txt_type");


            // These three amounts are doubles and NaN when absent, so a missing pay_money is not
            // zero.
            double d_now_coupon = jsonObject.optDouble("now_coupon");
            double d_merchant_balance = jsonObject.optDouble("merchant_balance");
            double d_pay_money = jsonObject.optDouble("pay_money");
            //现有金额
            double d_now_moeny = optObject(jsonObject, "now_user").optDouble("now_money");

            int i_show_card = jsonObject.optInt("show_card");

            int i_show_pay_info = jsonObject.optInt("show_pay_info");

            // The locals have other names, but the values are stored on the model as notOffline
            // and notOnline, matching the JSON keys.
            int i_card_pay_merchant = jsonObject.optInt("notOffline");
            int i_card_pay_gov = jsonObject.optInt("notOnline");

            // 微信优惠金额

            String s_app_cheap = optObject(jsonObject, "cheap_info").optString("wx_cheap");

            //积分抵扣
            int i_score_can_use_count = optObject(jsonObject, "score").optInt("score_can_use_count");

            // Score data comes from the score object, with count and condition as ints and the
            // deduction kept as text in dikouCounts.
            String s_score_deducte = optObject(jsonObject, "score").optString("score_deducte");

            int i_user_score_use_condition = optObject(jsonObject, "score").optInt("user_score_use_condition");

            JSONArray jArray = jsonObject.optJSONArray("pay_method");


            // Without server methods, a single weixin row carries all the order data. The optional
            // alipay row carries only name and type.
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


                if (SHTApp.pay_alipay_app_open == 1) {

                    PayWayModel payWayModel = new PayWayModel();
                    payWayModel.name = "支付宝支付";
                    payWayModel.type = "myalipay";
                    list.add(payWayModel);

                }


                return list;
            }


            // Rows from the server keep their own name, type and pic, and all share the same order
            // and balance values.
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
            // These appended rows carry only a name and type, so order fields exist only on the
            // server rows.
            payWayModel_weixin.name = "微信支付";
            payWayModel_weixin.type = "weixin";

            list.add(payWayModel_weixin);


            // The alipay row depends on SHTApp's static flag. getNetInfos stores the config value
            // on ConfigurationParametersModel rather than on this field.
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
     * Returns the child object for key, or a new empty JSONObject when the key is missing or not
     * an object. Chained opt calls on it then yield defaults.
     */
    private static JSONObject optObject(JSONObject parent, String key) {
        JSONObject child = parent.optJSONObject(key);
        return child != null ? child : new JSONObject();
    }

    /**
     * Parses a result array into HongBaoModel rows. A missing or empty array returns null, not an
     * empty list.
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
                // statdate and enddate are multiplied by 1000 before Utils.changeToTime, turning
                // seconds into milliseconds. Example: 1000 becomes 1000000. The keys are spelled
                // as sent.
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
     * Same envelope rules as getDisCountCard. The coupon id comes from id and discount is a
     * double.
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
                model.coupon_id = object.optString("id");

                model.cate_name = object.optString("cate_name");

                model.discount = object.optDouble("discount");

                // start_time and end_time are multiplied by 1000 to milliseconds before
                // formatting, as with the other coupon list.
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

        // Returns the result value as text after the standard code and message check, and null
        // otherwise.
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

            return jsonObject.optString("result");
        } catch (JSONException e) {

            return null;
        }
    }

    /**
     * 查找周边商户
     */

    public static List searchAroundMers(String data) {

        // A successful response with no entries gives an empty list; failure gives null.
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
                aroundMersModel.adress = jobj.optString("adress");
                aroundMersModel.phone = jobj.optString("phone");
                aroundMersModel.name = jobj.optString("name");
                aroundMersModel.lat = jobj.optDouble("lat");
                // Longitude comes from the key long, and both coordinates are doubles, NaN when
                // absent.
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
        // Each AboutUsModel keeps only title and url. No entries gives an empty list.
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

        // A missing result gives null, while a result without categories gives an empty list.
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

            JSONArray jsonCat = json.optJSONArray("category");

            if (jsonCat == null || jsonCat.length() == 0)
                return list;

            for (int i = 0; i < jsonCat.length(); i++) {

                JSONObject obj = jsonCat.optJSONObject(i);
                NewsTitleModel newsTitleModel = new NewsTitleModel();


                // cat_name becomes name and cat_id becomes an int id, 0 when absent or not
                // numeric.
                newsTitleModel.name = obj.optString("cat_name");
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
        // totalPage is read once from result and copied into every NewsEntity.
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
            int totalPage =json.optInt("totalPage");

            if (jsonNews == null || jsonNews.length() == 0)
                return list;

            for (int i = 0; i < jsonNews.length(); i++) {

                JSONObject obj = jsonNews.optJSONObject(i);
                NewsEntity entity = new NewsEntity();
                entity.totalPage = totalPage;
                entity.id = obj.optInt("id");
                entity.category_id = obj.optString("category_id");

                entity.title = obj.optString("title");

                // add_time is multiplied by 1000 to milliseconds and formatted with date and time
                // by Utils.changeToTimeYMDHms.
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

        // Returns one CommnuityListModel holding totalPage and up to two lists. A missing result
        // or failed code gives null.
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

            CommnuityListModel model= new CommnuityListModel();

            int pageCount = json.optInt("totalPage");

            JSONArray jsonlist = json.optJSONArray("village_list");

            model.totalPage = pageCount;

            // villageList stays unset when village_list is missing or empty; the model's own
            // default applies.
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


            JSONArray jsonMe = json.optJSONArray("village_me");

            // village_me fills a separate list, read with the same fields as village_list.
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




	/**
	 * 选择户号信息
	 */
	public static List chooseHuHao(String json){
		// Accepts two shapes of result: a plain array of entries, or an object whose bind array
		// holds them together with one shared url. When result is an object, optJSONArray returns
		// null and the object form is used. Failure or a parse error returns null; success with
		// neither shape gives an empty list.
		if(json == null){
			return null;
		} else{
			try {
				JSONObject jsonObj = new JSONObject(json);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if(ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null && ERRORMSG.equals("success")){
					JSONArray huhaoArray = jsonObj.optJSONArray("result");
					List list = new ArrayList();
					if(huhaoArray != null && huhaoArray.length() != 0){
						int size = huhaoArray.length();
						for(int i=0; i<size; i++){
							JSONObject obj = huhaoArray.optJSONObject(i);
							HuHaoModel model = new HuHaoModel();
							model.pigcms_id = obj.optString("pigcms_id");
							model.address = obj.optString("address");
							model.usernum = obj.optString("usernum");
							list.add(model);
						}
					}else{
						JSONObject obj_result = jsonObj.optJSONObject("result");
						if(obj_result != null){
							JSONArray array_bind = obj_result.optJSONArray("bind");
							if(array_bind != null && array_bind.length() != 0){
								int size = array_bind.length();
								// The object form's url is read once and copied into every bound
								// entry.
								String url = obj_result.optString("url");
								for(int i=0; i<size; i++){
									JSONObject object = array_bind.optJSONObject(i);
									HuHaoModel model = new HuHaoModel();
									model.pigcms_id = object.optString("pigcms_id");
									model.address = object.optString("address");
									model.usernum = object.optString("usernum");
									model.url = url;
									list.add(model);
								}
							}
						}
					}
					return list;
				}
			} catch (JSONException e) {
			}
			return null;
			
		}
	}
	/**
	 * 获取小区分类信息列表
	 */
	public static List getBianMingData(String json) {
		// Position 0 is the hot list even when empty. Positions 1 onward hold one list per
		// non-empty group in cat_list, so an empty group shifts later groups down. A missing
		// result gives null.
		if(json == null){
			return null;
		}else{
			try{
				JSONObject jsonObj = new JSONObject(json);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if(ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null && ERRORMSG.equals("success")){
					List datas = new ArrayList();
					List hots_list = new ArrayList();
					JSONObject result =  jsonObj.optJSONObject("result");
					if(result != null){
						JSONArray hots = result.optJSONArray("hot_cat_list");
						if(hots != null && hots.length() != 0){
							int size = hots.length();
							for(int i=0; i<size; i++){
								JSONObject obj = hots.optJSONObject(i);
								BianMingModel model = new BianMingModel();
								// Hot entries keep only cat_name.
								model.setCat_name(obj.optString("cat_name"));
								hots_list.add(model);
							}
						}
						datas.add(hots_list);
						JSONArray types = result.optJSONArray("cat_list");
						if(types != null && types.length() != 0){
							int size = types.length();
							for(int i=0; i<size; i++){
								JSONArray type = types.optJSONArray(i);
								if(type != null && type.length() != 0){
									int len = type.length();
									List list = new ArrayList();
									for(int j=0; j<len; j++){
										// entries of a category are added as empty models
										type.optJSONObject(j);
										BianMingModel model = new BianMingModel();
										list.add(model);
									}
									datas.add(list);
								}
								
							}
						}
						return datas;
					}
				}
			}catch(JSONException e){
				
			}
			return null;
		}
	}

	/**
	 * 小区电话列表
	 */
	public static List getCommnityPhoneData(String json) {
		// Position 0 is the company phone model, followed by one list per non-empty group in
		// phone_list. This catch takes every Exception, so a missing phone object ends the call
		// with null.
		if(json == null){
			return null;
		}else{
			try{
				JSONObject jsonObj = new JSONObject(json);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if(ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null && ERRORMSG.equals("success")){
					List datas = new ArrayList();
					JSONObject result = jsonObj.optJSONObject("result");
					if(result != null){
						JSONObject company = result.optJSONObject("phone");
						CommunitePhoneModel model_company = new CommunitePhoneModel();
						model_company.name = company.optString("name");
						model_company.phone = company.optString("phone");
						datas.add(model_company);
						JSONArray phones = result.optJSONArray("phone_list");
						if(phones != null && phones.length() != 0){
							int size = phones.length();
							for(int i=0; i<size; i++){
								JSONArray phone = phones.optJSONArray(i);
								if(phone != null && phone.length() != 0){
									List list = new ArrayList();
									int len = phone.length();
									for(int j=0; j<len; j++){
										JSONObject obj = phone.optJSONObject(j);
										CommunitePhoneModel model = new CommunitePhoneModel();
										model.name = obj.optString("name");
										model.phone = obj.optString("phone");
										// Each entry's cat_name is stored in f_name, so every row
										// carries its group's name.
										model.f_name = obj.optString("cat_name");
										list.add(model);
									}
									datas.add(list);
								}
							}
						}
					}
					return datas;
				}
			}catch(Exception e){
				
			}
			return null;
		}
	}

	/**
	 * 门锁
	 */
	public static List getLockList(String json){
		// Lock rows keep door, floor and password fields as strings and open_status as an int.
		// Success with no rows gives an empty list.
		List result = new ArrayList();
		if(json == null){
			return null;
		}else{
			try{
				JSONObject jsonObj = new JSONObject(json);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if(ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null && ERRORMSG.equals("success")){
					JSONArray datas = jsonObj.optJSONArray("result");
					if(datas != null && datas.length() != 0){
						int size = datas.length();
						for(int i=0; i<size; i++){
							JSONObject obj = datas.optJSONObject(i);
							LockModel lock = new LockModel();
							lock.door_id = obj.optString("door_id");
							lock.door_device_id = obj.optString("door_device_id");
							lock.door_name = obj.optString("door_name");
							lock.door_psword = obj.optString("door_psword");
							lock.floor_name = obj.optString("floor_name");
							lock.floor_layer = obj.optString("floor_layer");
							lock.open_status = obj.optInt("open_status");
							lock.open_status_txt = obj.optString("open_status_txt");
							result.add(lock);
						}
					}
					return result;
				}
			}catch(JSONException e){
				
			}
			return null;
		}
	}

	/**
	 * 我的钱包
	 */
	public static List getMyWalletInfos(String json){
		// Each wallet option row carries copies of the user's balance fields. Rows exist only when
		// both user and data are present; otherwise success gives an empty list.
		List result = new ArrayList();
		if(json == null){
			return null;
		}else{
			try{
				JSONObject jsonObj = new JSONObject(json);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if(ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null && ERRORMSG.equals("success")){
					JSONObject obj = jsonObj.optJSONObject("result");
					if(obj != null){
						JSONObject jsonUser = obj.optJSONObject("user");
						if(jsonUser != null){
							// The balance comes from now_money2, not now_money.
							String now_money = jsonUser.optString("now_money2");
							String recharge = jsonUser.optString("recharge");
							String withdraw = jsonUser.optString("withdraw");
							int is_withdraw = jsonUser.optInt("is_withdraw");
							JSONArray datas = obj.optJSONArray("data");
							if(datas != null && datas.length() != 0){
								int size = datas.length();
								for(int i=0; i<size; i++){
									JSONObject option = datas.optJSONObject(i);
									MyWalletModel model = new MyWalletModel();
									model.url = option.optString("url");
									model.title = option.optString("title");
									model.content = option.optString("content");
									model.now_money = now_money;
									model.recharge = recharge;
									model.withdraw = withdraw;
									model.is_withdraw = is_withdraw;
									result.add(model);
								}
							}
						}
					}
					return result;
				}
			}catch(JSONException e){
				
			}
			return null;
		}
	}
	/**
	 * 账号管理
	 */
	public static List getAccountManagerInfos(String json) {
		// Account rows keep url, content and title. Failure returns null and success without rows
		// an empty list.
		List result = new ArrayList();
		if(json == null){
			return null;
		}else{
			try{
				JSONObject jsonObj = new JSONObject(json);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if(ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null && ERRORMSG.equals("success")){
					JSONArray datas = jsonObj.optJSONArray("result");
					if(datas != null && datas.length() != 0){
						int size = datas.length();
						for(int i=0; i<size; i++){
							JSONObject obj = datas.optJSONObject(i);
							AccountManagerModel model = new AccountManagerModel();
							model.url = obj.optString("url");
							model.content = obj.optString("content");
							model.title = obj.optString("title");
							result.add(model);
						}
					}
					return result;
				}
			}catch(JSONException e){
				
			}
			return null;
		}
	}

	/**
	 * 拼团购
	 */
	public static Map getNewGroupData(String json) {
		// Map keys: groupBase, cue_arr, taocan (from mpackages), pingjia (from reply_list), other
		// (from merchant_group_list), store (from store_list) and four share strings. Success with
		// no result gives an empty map; failure gives null.
		Map map = new WeakHashMap();
		if(json == null){
			return null;
		}else{
			try{
				JSONObject jsonObj = new JSONObject(json);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				if(ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null && ERRORMSG.equals("success")){
					JSONObject datas = jsonObj.optJSONObject("result");
					if(datas != null){
						JSONObject now_group = datas.optJSONObject("now_group");
						if(now_group != null){
							NewGroupModel groupBase = new NewGroupModel();
							groupBase.group_start_time = now_group.optLong("group_start_time");
							groupBase.now_server_time = now_group.optLong("now_server_time");
							groupBase.image = now_group.optString("image");
							groupBase.group_name = now_group.optString("group_name");
							groupBase.intro = now_group.optString("intro");
							groupBase.trade_type = now_group.optString("trade_type");
							groupBase.s_name = now_group.optString("s_name");
							groupBase.no_refund = now_group.optInt("no_refund");
							JSONArray images = now_group.optJSONArray("images");
							if(images != null && images.length() != 0){
								// The pre-increment loop visits indexes 0 to size minus 1 and
								// appends each image url to the model's own images list.
								int i = -1;
								int size = images.length();
								while(++i<size){
									groupBase.images.add(images.optString(i));
								}
							}
							groupBase.is_collect = now_group.optInt("is_collect");
							groupBase.price = now_group.optString("price");
							groupBase.old_price = now_group.optString("old_price");
							groupBase.wx_cheap = now_group.optString("wx_cheap");
							// wx_cheap is read twice: as text and as a double, NaN when absent.
							groupBase.double_wx_cheap = now_group.optDouble("wx_cheap");
							groupBase.group_share_num = now_group.optInt("group_share_num");
							groupBase.open_now_num = now_group.optInt("open_now_num");
							groupBase.sale_txt = now_group.optString("sale_txt");
							groupBase.open_num = now_group.optInt("open_num");
							groupBase.sale_count = now_group.optInt("sale_count");
							groupBase.score_mean = now_group.optDouble("score_mean");
							groupBase.reply_count = now_group.optInt("reply_count");
							groupBase.tuan_type = now_group.optString("tuan_type");
							groupBase.merchant_name = now_group.optString("merchant_name");
							groupBase.is_time = now_group.optInt("is_time");
							groupBase.score = now_group.optInt("score");
							groupBase.score_money = now_group.optString("score_money");
							// url and time_array use getString, which throws JSONException when
							// either key is missing. The catch then returns null for the whole
							// response, so both keys are required whenever now_group exists.
							groupBase.url = now_group.getString("url");
							groupBase.time_array = now_group.getString("time_array");
							groupBase.map_url = now_group.optString("map_url");
							groupBase.content = now_group.optString("content");
							map.put("groupBase", groupBase);
						}
						JSONArray cue_arr = datas.optJSONArray("cue_arr");
						if(cue_arr != null && cue_arr.length() != 0){
							int size = cue_arr.length();
							List list = new ArrayList();
							for(int i=0; i<size; i++){
								JSONObject obj = cue_arr.optJSONObject(i);
								KeyValueModel model_data = new KeyValueModel();
								model_data._key = obj.optString("key");
								model_data._value = obj.optString("value");
								list.add(model_data);
							}
							map.put("cue_arr", list);
						}
						JSONArray taocan = datas.optJSONArray("mpackages");
						if(taocan != null && taocan.length() != 0){
							int size = taocan.length();
							List list = new ArrayList();
							for(int i=0; i<size; i++){
								JSONObject obj = taocan.optJSONObject(i);
								KeyValueModel model_data = new KeyValueModel();
								// Package entries become key and value pairs, the same shape as
								// cue_arr, under the map key taocan.
								model_data._key = obj.optString("key");
								model_data._value = obj.optString("value");
								list.add(model_data);
							}
							map.put("taocan", list);
						}


						JSONArray reply_list = datas.optJSONArray("reply_list");
						if(reply_list != null && reply_list.length() != 0){
							int size = reply_list.length();
							List list = new ArrayList();
							for(int i=0; i<size; i++){
								JSONObject obj = reply_list.optJSONObject(i);
								NewPingJiaModel pingjia = new NewPingJiaModel();
								pingjia.nickname = obj.optString("nickname");
								pingjia.add_time = obj.optString("add_time");
								pingjia.comment = obj.optString("comment");
								pingjia.merchant_reply_content = obj.optString("merchant_reply_content");
								// score is a double. Pictures are collected only when pics is
								// non-empty; otherwise picList keeps its default.
								pingjia.score = obj.optDouble("score");
								JSONArray pics = obj.optJSONArray("pics");
								if(pics != null && pics.length() != 0){
									List pic_list = new ArrayList();
									int leng = pics.length();
									for(int j=0; j<leng; j++){
										pic_list.add(pics.optString(j));
									}
									pingjia.picList = pic_list;
								}
								list.add(pingjia);
							}
							map.put("pingjia", list);
						}
						JSONArray other = datas.optJSONArray("merchant_group_list");
						if(other != null && other.length() != 0){
							List list = new ArrayList();
							int size = other.length();
							for(int i=0; i<size; i++){
								NewGroupOtherModel model_other = new NewGroupOtherModel();
								JSONObject obj =  other.optJSONObject(i);
								model_other.list_pic = obj.optString("list_pic");
								model_other.group_id = obj.optString("group_id");
								model_other.name = obj.optString("name");
								model_other.group_name = obj.optString("group_name");
								model_other.price = obj.optString("price");
								model_other.wx_cheap = obj.optString("wx_cheap");
								model_other.sale_count = obj.optString("sale_count");
								model_other.sale_count = obj.optString("sale_count");
								model_other.pin_num = obj.optInt("pin_num");
								model_other.double_wx_cheap = obj.optDouble("wx_cheap");
								model_other.sale_txt = obj.optString("sale_txt");
								model_other.trade_type = obj.optString("trade_type");
								list.add(model_other);
							}
							map.put("other", list);
						}
						JSONArray store = datas.optJSONArray("store_list");
						if(store != null && store.length() != 0){
							int size = store.length();
							List list = new ArrayList();
							for(int i=0; i<size; i++){
								JSONObject obj = store.optJSONObject(i);
								NewGroupMerchanterModel model_mer = new NewGroupMerchanterModel();
								model_mer.store_id = obj.optString("store_id");
								model_mer.name = obj.optString("name");
								model_mer.area_name = obj.optString("area_name");
								// The address comes from the key adress, stored in the model's
								// address field.
								model_mer.address = obj.optString("adress");
								model_mer.range = obj.optString("range");
								model_mer.phone = obj.optString("phone");
								list.add(model_mer);
							}
							map.put("store", list);
						}
						JSONObject share = datas.optJSONObject("share");
						if(share != null){
							// The four share values are stored as separate strings rather than a
							// model.
							map.put("share_url", share.optString("url"));
							map.put("share_pic", share.optString("pic"));
							map.put("share_title", share.optString("title"));
							map.put("share_content", share.optString("content"));
						}
					
					}
					return map;
				}
				return null;
			}catch(JSONException e){
				return null;
			}
		}
	}



	/**
	 * Community search rows. A successful response with no list returns an empty list; failure
	 * returns null.
	 */
	public static List getCommnunitySearchInfos(String sinfo) {
		List<CommunitySearchModel> list = new ArrayList<CommunitySearchModel>();
		if (sinfo == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(sinfo);
			ERRORCODE = json.optString(Node.errorCode);
			ERRORMSG = json.optString(Node.errorMsg);
			if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null
					&& ERRORMSG.equals("success")) {
				JSONObject results = json.optJSONObject("result");
				JSONArray result_arr = results.optJSONArray("list");
				if (result_arr == null || result_arr.length() == 0) {
					return list;
				} else {
					int result_arr_count = result_arr.length();
					for (int jk = 0; jk < result_arr_count; jk++) {
						JSONObject one = result_arr.optJSONObject(jk);
						CommunitySearchModel csm = new CommunitySearchModel();
						csm.url = one.optString("url");
						csm.name = one.optString("name");
						csm.address = one.optString("address");
						list.add(csm);
					}
				}
			} else {
				return null;
			}
		} catch (JSONException e) {
			return null;
		}
		return list;
	}

	/**
	 * Returns content, is_time and url from now_group. A failed code or missing result gives null,
	 * and a missing now_group gives an empty map.
	 */
	public static Map getTuWenData(String sinfo) {
		Map map = new WeakHashMap();
		if (sinfo == null)
			return null;
		try {
			JSONObject json = new JSONObject(sinfo);
			ERRORCODE = json.optString(Node.errorCode);
			ERRORMSG = json.optString(Node.errorMsg);
			if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null
					&& ERRORMSG.equals("success")) {
				JSONObject results = json.optJSONObject("result");
				if (results == null) {
					return null;
				}
				JSONObject now_json = results.optJSONObject("now_group");
				if (now_json != null) {
					map.put("content", now_json.optString("content"));
					map.put("is_time",  now_json.optInt("is_time"));
					map.put("url",now_json.optString("url"));
				}

				return map;
			}
		} catch (JSONException e) {
			return null;
		}
		return null;
	}

	/**
	 * Builds the same keys as getNewGroupData, plus trade_hotel and fList for hotel room data.
	 */
	public static Map getNewGroupDataHotel(String sinfo) {
		Map map = new WeakHashMap();
		if (sinfo == null)
			return null;
		try {
			JSONObject json = new JSONObject(sinfo);
			ERRORCODE = json.optString(Node.errorCode);
			ERRORMSG = json.optString(Node.errorMsg);
			if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null
					&& ERRORMSG.equals("success")) {
				JSONObject results = json.optJSONObject("result");
				// "now_group": {
				JSONObject now_json = results.optJSONObject("now_group");
				// As in getNewGroupData, the later getString reads make url and time_array
				// required; without them the whole call returns null.
				if (now_json != null) {
					NewGroupModel now_group_model = new NewGroupModel();
					now_group_model.group_start_time = now_json
							.optLong("group_start_time");
					now_group_model.now_server_time = now_json
							.optLong("now_server_time");
					now_group_model.image = now_json.optString("image");
					now_group_model.group_name = now_json
							.optString("group_name");
					now_group_model.intro = now_json.optString("intro");
					now_group_model.trade_type = now_json
							.optString("trade_type");
					now_group_model.s_name = now_json.optString("s_name");
					now_group_model.content = now_json.optString("content");
					now_group_model.no_refund = now_json.optInt("no_refund");
					JSONArray img_arr = now_json.optJSONArray("images");
					if (img_arr != null && img_arr.length() != 0) {
						int img_count = img_arr.length();
						for (int pk = 0; pk < img_count; pk++) {
							now_group_model.images.add(img_arr.optString(pk));
						}
					}
					now_group_model.is_collect = now_json.optInt("is_collect");
					now_group_model.price = now_json.optString("price");
					now_group_model.old_price = now_json.optString("old_price");
					now_group_model.wx_cheap = now_json.optString("wx_cheap");
					now_group_model.double_wx_cheap = now_json
							.optDouble("wx_cheap");
					now_group_model.group_share_num = now_json
							.optInt("group_share_num");
					now_group_model.open_now_num = now_json
							.optInt("open_now_num");
					now_group_model.sale_txt = now_json.optString("sale_txt");
					now_group_model.open_num = now_json.optInt("open_num");
					now_group_model.sale_count = now_json.optInt("sale_count");
					now_group_model.score_mean = now_json
							.optDouble("score_mean");
					now_group_model.reply_count = now_json
							.optInt("reply_count");
					now_group_model.tuan_type = now_json
							.optString("tuan_type");
					now_group_model.merchant_name = now_json
							.optString("merchant_name");
					now_group_model.is_time = now_json.optInt("is_time");
					now_group_model.score = now_json.optInt("score");
					now_group_model.score_money = now_json
							.optString("score_money");	
					now_group_model.url = now_json.getString("url");
					now_group_model.time_array = now_json.getString("time_array");
					now_group_model.map_url =  now_json.optString("map_url");
					map.put("groupBase", now_group_model);
				}

				// "cue_arr": [
				JSONArray cue_arr_arr = results.optJSONArray("cue_arr");
				if (cue_arr_arr != null && cue_arr_arr.length() != 0) {
					int cue_arr_count = cue_arr_arr.length();
					List<KeyValueModel> list = new ArrayList<KeyValueModel>();
					for (int kl = 0; kl < cue_arr_count; kl++) {
						JSONObject one = cue_arr_arr.optJSONObject(kl);
						KeyValueModel kvm = new KeyValueModel();
						kvm._key = one.optString("key");
						kvm._value = one.optString("value");
						list.add(kvm);
					}
					map.put("cue_arr", list);
				}
			
				

				// "mpackages": [
				JSONArray mpackages_arr = results.optJSONArray("mpackages");
				if (mpackages_arr != null && mpackages_arr.length() != 0) {
					int mpackages_count = mpackages_arr.length();
					List<KeyValueModel> list = new ArrayList<KeyValueModel>();
					for (int kl = 0; kl < mpackages_count; kl++) {
						JSONObject one = mpackages_arr.optJSONObject(kl);
						KeyValueModel kvm = new KeyValueModel();
						kvm._key = one.optString("key");
						kvm._value = one.optString("value");
						list.add(kvm);
					}
					map.put("taocan", list);
				}

				// "reply_list": [
				JSONArray reply_list_arr = results.optJSONArray("reply_list");
				if (reply_list_arr != null && reply_list_arr.length() != 0) {
					int reply_list_count = reply_list_arr.length();
					List<NewPingJiaModel> list = new ArrayList<NewPingJiaModel>();
					for (int kl = 0; kl < reply_list_count; kl++) {
						JSONObject one = reply_list_arr.optJSONObject(kl);
						NewPingJiaModel pingjia = new NewPingJiaModel();
						pingjia.nickname = one.optString("nickname");
						pingjia.add_time = one.optString("add_time");
						pingjia.comment = one.optString("comment");
						pingjia.merchant_reply_content = one
								.optString("merchant_reply_content");
						pingjia.score = one.optDouble("score");

						JSONArray reply_child_arr = one.optJSONArray("pics");
						if (reply_child_arr != null
								&& reply_child_arr.length() != 0) {
							List<String> image_list = new ArrayList<String>();
							int image_count = reply_child_arr.length();
							for (int jkk = 0; jkk < image_count; jkk++) {
								image_list.add(reply_child_arr.optString(jkk));
							}
							pingjia.picList = image_list;
						}
						list.add(pingjia);
					}
					map.put("pingjia", list);
				}

				// "merchant_group_list": [
				JSONArray merchant_group_list = results
						.optJSONArray("merchant_group_list");
				if (merchant_group_list != null
						&& merchant_group_list.length() != 0) {
					List<NewGroupOtherModel> list = new ArrayList<NewGroupOtherModel>();
					int merchant_group_list_count = merchant_group_list
							.length();
					for (int kl = 0; kl < merchant_group_list_count; kl++) {
						NewGroupOtherModel ngom = new NewGroupOtherModel();
						JSONObject one = merchant_group_list.optJSONObject(kl);

						ngom.list_pic = one.optString("list_pic");
						ngom.group_id = one.optString("group_id");
						ngom.name = one.optString("name");
						ngom.group_name = one.optString("group_name");
						ngom.price = one.optString("price");
						ngom.wx_cheap = one.optString("wx_cheap");
						ngom.sale_count = one.optString("sale_count");
						ngom.sale_count = one.optString("sale_count");
						ngom.pin_num = one.optInt("pin_num");
						ngom.double_wx_cheap = one.optDouble("wx_cheap");
						ngom.sale_txt = one.optString("sale_txt");
						ngom.trade_type = one.optString("trade_type");
						list.add(ngom);
					}
					map.put("other", list);
				}

				// "store_list": [
				JSONArray store_array = results.optJSONArray("store_list");
				if (store_array != null && store_array.length() != 0) {
					int store_count = store_array.length();
					List<NewGroupMerchanterModel> list = new ArrayList<NewGroupMerchanterModel>();
					for (int kl = 0; kl < store_count; kl++) {
						JSONObject one = store_array.optJSONObject(kl);
						NewGroupMerchanterModel ngm = new NewGroupMerchanterModel();
						ngm.store_id = one.optString("store_id");
						ngm.name = one.optString("name");
						ngm.area_name = one.optString("area_name");
						ngm.address = one.optString("adress");
						ngm.range = one.optString("range");
						ngm.phone = one.optString("phone");
						list.add(ngm);
					}
					map.put("store", list);
				}

				// "share": {
				JSONObject share_json = results.optJSONObject("share");
				if (share_json != null) {
					map.put("share_url", share_json.optString("url"));
					map.put("share_pic", share_json.optString("pic"));
					map.put("share_title", share_json.optString("title"));
					map.put("share_content", share_json.optString("content"));
				}

				// "trade_hotel": {
				JSONObject trade_hotel_json = results.optJSONObject("trade_hotel");
				if (trade_hotel_json != null) {
					HotelModel hm = new HotelModel();
					// Hotel stay fields are all kept as strings, including days and the display
					// texts for the two dates.
					hm.time_dep_time = trade_hotel_json
							.optString("time_dep_time");
					hm.show_dep_time = trade_hotel_json
							.optString("show_dep_time");
					hm.dep_time = trade_hotel_json.optString("dep_time");
					hm.time_end_time = trade_hotel_json
							.optString("time_end_time");
					hm.show_end_time = trade_hotel_json
							.optString("show_end_time");
					hm.end_time = trade_hotel_json.optString("end_time");
					hm.dep_time_txt = trade_hotel_json.optString("dep_time_txt");
					hm.end_time_txt = trade_hotel_json.optString("end_time_txt");
					hm.days = trade_hotel_json.optString("days");
					map.put("trade_hotel", hm);
				}

				// "hotel_list": [
				JSONArray hotel_list_array = results.optJSONArray("hotel_list");
				if (hotel_list_array != null && hotel_list_array.length() != 0) {
					List<HotelFatherModel> list = new ArrayList<HotelFatherModel>();
					int hotel_count = hotel_list_array.length();
					for (int kl = 0; kl < hotel_count; kl++) {
						JSONObject one = hotel_list_array.optJSONObject(kl);
						HotelFatherModel hf = new HotelFatherModel();
						hf.cat_id = one.optString("cat_id");
						// Each room category keeps its info fields as text and has_room as a
						// boolean, false when absent.
						hf.cat_fid = one.optString("cat_fid");
						hf.cat_name = one.optString("cat_name");
						hf.book_day = one.optString("book_day");
						hf.discount_room = one.optString("discount_room");
						hf.window_info = one.optString("window_info");
						hf.floor_info = one.optString("floor_info");
						hf.room_size = one.optString("room_size");
						hf.bed_info = one.optString("bed_info");
						hf.network_info = one.optString("network_info");
						hf.cat_info = one.optString("cat_info");
						hf.breakfast_info = one.optString("breakfast_info");
						hf.min_price = one.optString("min_price");
						hf.has_room = one.optBoolean("has_room");

						JSONArray case_array = one.optJSONArray("cat_pic_list");
						if (case_array != null && case_array.length() != 0) {
							int case_count = case_array.length();
							List<String> list_case = new ArrayList<String>();
							for (int jk = 0; jk < case_count; jk++) {
								// Only m_image of each cat_pic_list entry is kept, giving a list
								// of image urls.
								list_case.add((case_array.optJSONObject(jk))
										.optString("m_image"));
							}
							hf.cat_pic_list = list_case;
						}

						JSONArray hotelSon_Array = one.optJSONArray("son_list");
						if (hotelSon_Array != null
								&& hotelSon_Array.length() != 0) {
							int hotelSon_Count = hotelSon_Array.length();
							List<HotelSonModel> list_son = new ArrayList<HotelSonModel>();
							for (int hk = 0; hk < hotelSon_Count; hk++) {
								JSONObject oneSon = hotelSon_Array
										.optJSONObject(hk);
								HotelSonModel hsm = new HotelSonModel();
								hsm.cat_id = oneSon.optString("cat_id");
								hsm.cat_fid = oneSon.optString("cat_fid");
								hsm.cat_name = oneSon.optString("cat_name");
								hsm.enter_time = oneSon.optString("enter_time");
								// has_receipt is an int while has_refund stays a string.
								hsm.has_receipt = oneSon.optInt("has_receipt");
								hsm.has_refund = oneSon.optString("has_refund");
								hsm.cat_info = oneSon.optString("cat_info");
								hsm.refund_hour = oneSon
										.optString("refund_hour");
								hsm.book_day = oneSon.optString("book_day");
								hsm.discount_room = oneSon
										.optString("discount_room");
								hsm.stock_num = oneSon.optString("stock_num");
								hsm.price_txt = oneSon.optString("price_txt");
								hsm.discount_price_txt = oneSon
										.optString("discount_price_txt");
								hsm.refund_txt = oneSon.optString("refund_txt");
								list_son.add(hsm);
							}
							hf.son_list = list_son;
						}
						list.add(hf);
					}
					map.put("fList", list);
				}

				return map;
			}
		} catch (JSONException e) {
			return null;
		}
		return null;
	}
	
	

	public static Map createOrder(String sinfo) {
		// errorMsg and errorCode go into the map before any check, so callers can always read
		// them. A failed code returns the map with just those two entries rather than null.
		Map map = new WeakHashMap();
		if (sinfo == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(sinfo);
			ERRORCODE = json.optString(Node.errorCode);
			ERRORMSG = json.optString(Node.errorMsg);
			map.put("errorMsg", ERRORMSG);
			map.put("errorCode", ERRORCODE);
			if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null
					&& ERRORMSG.equals("success")) {
				JSONObject result = json.optJSONObject("result");
				if (result == null) {
					return map;
				} else {
					JSONObject group_json = result.optJSONObject("now_group");
					CreateOrderModel com = new CreateOrderModel();
					// now_group is added on every successful response with result, even when its
					// JSON section is missing; the model then keeps default values apart from
					// phone.
					if (group_json != null) {
						com.s_name = group_json.optString("s_name");
						com.mer_id = group_json.optString("mer_id");
						// price, wx_cheap and pd_price are doubles, NaN when absent. The once and
						// flag fields are ints.
						com.price = group_json.optDouble("price");
						com.wx_cheap = group_json.optDouble("wx_cheap");
						com.once_min = group_json.optInt("once_min");
						com.once_max = group_json.optInt("once_max");
						com.tuan_type = group_json.optInt("tuan_type");
						com.pick_in_store = group_json.optInt("pick_in_store");
						com.level = group_json.optInt("level");
						com.open_express = group_json.optInt("open_express");
						com.pd_price = group_json.optDouble("pd_price");
					}
					JSONObject user_json = result.optJSONObject("user");
					if (user_json != null) {
						com.phone = user_json.optString("phone");
					}

					JSONArray user_adress_arr = result
							.optJSONArray("user_adress");
					if (user_adress_arr != null
							&& user_adress_arr.length() != 0) {
						// User addresses keep their id, contact and region texts as strings.
						int ua_count = user_adress_arr.length();
						List<UserAdressModel> list = new ArrayList<UserAdressModel>();
						for (int ku = 0; ku < ua_count; ku++) {
							JSONObject odd = user_adress_arr.optJSONObject(ku);
							UserAdressModel uam = new UserAdressModel();
							uam.adress_id = odd.optString("adress_id");
							uam.name = odd.optString("name");
							uam.phone = odd.optString("phone");
							uam.province_txt = odd.optString("province_txt");
							uam.city_txt = odd.optString("city_txt");
							uam.area_txt = odd.optString("area_txt");
							uam.adress = odd.optString("adress");
							uam.detail = odd.optString("detail");
							uam.zipcode = odd.optString("zipcode");
							list.add(uam);
						}
						map.put("user_adress", list);
					}

					JSONArray pick_address_arr = result
							.optJSONArray("pick_address");
					if (pick_address_arr != null
							&& pick_address_arr.length() != 0) {
						int pa_count = pick_address_arr.length();
						List<PickAddressModel> paList = new ArrayList<PickAddressModel>();
						for (int kpa = 0; kpa < pa_count; kpa++) {
							JSONObject odd = pick_address_arr.optJSONObject(kpa);
							PickAddressModel pam = new PickAddressModel();
							pam.pick_addr_id = odd.optString("pick_addr_id");
							pam.name = odd.optString("name");
							pam.phone = odd.optString("phone");
							pam.province = odd.optString("province");
							pam.city = odd.optString("city");
							pam.area = odd.optString("area");
							paList.add(pam);
						}
						map.put("pick_address", paList);
					}

					JSONArray delivery_time_arr = result
							.optJSONArray("delivery_time");
					if (delivery_time_arr != null
							&& delivery_time_arr.length() != 0) {
						int delivery_count = delivery_time_arr.length();
						List<KeyValueModel> ktList = new ArrayList<KeyValueModel>();
						for (int kt = 0; kt < delivery_count; kt++) {
							KeyValueModel kv = new KeyValueModel();
							JSONObject odd = delivery_time_arr.optJSONObject(kt);
							// Delivery times become key and value pairs in server order.
							kv._key = odd.optString("key");
							kv._value = odd.optString("value");
							ktList.add(kv);
						}
						map.put("delivery_time", ktList);
					}
					map.put("now_group", com);
					return map;
				}
			}
		} catch (JSONException e) {

		}
		return map;
	}

	public static Map createOrder2(String sinfo) {
		// Like createOrder, the code and message are always in the map. order_id and type are
		// added only when the order object exists.
		Map map = new WeakHashMap();
		if (sinfo == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(sinfo);
			ERRORCODE = json.optString(Node.errorCode);
			ERRORMSG = json.optString(Node.errorMsg);
			map.put("errorMsg", ERRORMSG);
			map.put("errorCode", ERRORCODE);
			if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null
					&& ERRORMSG.equals("success")) {
				JSONObject result = json.optJSONObject("result");
				if (result == null) {
					return map;
				} else {
					JSONObject order = result.optJSONObject("order");
					if (order != null) {
						String order_id = order.optString("order_id");
						String type = order.optString("type");
						map.put("order_id", order_id);
						map.put("type", type);
					}
					return map;
				}
			}
		} catch (JSONException e) {
		}
		return map;
	}

	public static Map getPingLunData(String sinfo) {
		// Returns replies under pingjia and the count under total. total is stored whenever
		// reply_return exists, even with no list.
		Map map = new WeakHashMap();
		if (sinfo == null)
			return null;
		try {
			JSONObject json = new JSONObject(sinfo);
			ERRORCODE = json.optString(Node.errorCode);
			ERRORMSG = json.optString(Node.errorMsg);
			if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null
					&& ERRORMSG.equals("success")) {
				JSONObject results = json.optJSONObject("result");

				if (results == null)
					return null;

				JSONObject reply_return_json = results
						.optJSONObject("reply_return");
				if (reply_return_json != null) {
					JSONArray reply_list_arr = reply_return_json
							.optJSONArray("list");
					if (reply_list_arr != null && reply_list_arr.length() != 0) {
						int reply_list_count = reply_list_arr.length();
						List<NewPingJiaModel> list = new ArrayList<NewPingJiaModel>();
						for (int kl = 0; kl < reply_list_count; kl++) {
							JSONObject one = reply_list_arr.optJSONObject(kl);
							NewPingJiaModel pingjia = new NewPingJiaModel();
							pingjia.nickname = one.optString("nickname");
							pingjia.add_time = one.optString("add_time");
							pingjia.comment = one.optString("comment");
							pingjia.merchant_reply_content = one
									.optString("merchant_reply_content");
							pingjia.score = one.optDouble("score");

							JSONArray reply_child_arr = one.optJSONArray("pics");
							if (reply_child_arr != null
									&& reply_child_arr.length() != 0) {
								List<String> image_list = new ArrayList<String>();
								int image_count = reply_child_arr.length();
								for (int jkk = 0; jkk < image_count; jkk++) {
									image_list.add(reply_child_arr
											.optString(jkk));
								}
								pingjia.picList = image_list;
							}
							list.add(pingjia);
						}
						map.put("pingjia", list);
					}
					map.put("total", reply_return_json.optInt("total"));
				}
				return map;
			}

		} catch (JSONException e) {
			return null;
		}
		return null;
	}

	public static Map getDianPuData(String sinfo) {
		// Returns null unless now_store exists. The map then holds store fields, the share fields
		// read from the result level, reply_count from store_score as a double, and other deals.
		Map map = new WeakHashMap();
		if (sinfo == null)
			return null;
		try {
			JSONObject json = new JSONObject(sinfo);
			ERRORCODE = json.optString(Node.errorCode);
			ERRORMSG = json.optString(Node.errorMsg);
			if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null
					&& ERRORMSG.equals("success")) {
				JSONObject results = json.optJSONObject("result");
				if (results == null) {
					return null;
				}

				JSONObject store_score_json = results
						.optJSONObject("store_score");
				if (store_score_json != null) {
					map.put("reply_count",
							store_score_json.optDouble("reply_count"));
				}

				JSONObject now_store_json = results.optJSONObject("now_store");
				if (now_store_json != null) {
					map.put("store_id", now_store_json.optString("store_id"));
					map.put("name", now_store_json.optString("name"));
					map.put("adress", now_store_json.optString("adress"));
					map.put("phone", now_store_json.optString("phone"));
					// phone_country_type comes from SHTApp.user_area_code, not from the response.
					map.put("phone_country_type", SHTApp.user_area_code);
					map.put("all_pic", now_store_json.optString("all_pic"));
					map.put("store_url", now_store_json.optString("store_url"));
					map.put("pay_url", now_store_json.optString("pay_url"));
					map.put("map_url", now_store_json.optString("map_url"));
					map.put("lng", now_store_json.optDouble("lng"));
					map.put("lat", now_store_json.optDouble("lat"));
					
					map.put("share_title", results.optString("share_title"));
					map.put("share_content", results.optString("share_content"));
					map.put("share_image", results.optString("share_image"));
					map.put("share_url", results.optString("share_url"));

					JSONArray store_group_array = results
							.optJSONArray("store_group_list");
					if (store_group_array != null
							&& store_group_array.length() != 0) {
						List<NewGroupOtherModel> list = new ArrayList<NewGroupOtherModel>();
						int merchant_group_list_count = store_group_array
								.length();
						for (int kl = 0; kl < merchant_group_list_count; kl++) {
							NewGroupOtherModel ngom = new NewGroupOtherModel();
							JSONObject one = store_group_array.optJSONObject(kl);
							ngom.list_pic = one.optString("list_pic");
							ngom.group_id = one.optString("group_id");
							ngom.name = one.optString("name");
							ngom.group_name = one.optString("group_name");
							ngom.price = one.optString("price");
							ngom.wx_cheap = one.optString("wx_cheap");
							ngom.pin_num = one.optInt("pin_num");
							ngom.sale_count = one.optString("sale_count");
							ngom.double_wx_cheap = one.optDouble("wx_cheap");
							list.add(ngom);
						}
						map.put("other", list);
					}
					return map;
				}

			}
		} catch (JSONException e) {
		}
		return null;
	}


    /**
     * SparseArray keys: 1 banner urls, 2 the PGroupModel, 3 pin_sign strings, 4 pin_rule strings,
     * 5 stores, 6 replies, 7 cue_arr pairs, 8 to 11 share url, pic, title and content, 12 joinable
     * groups. Key 2 is always present in a non-null result.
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


            if (ERRORCODE == null || !ERRORCODE.equals("0") || (ERRORMSG == null) || !(ERRORMSG.equals("success"))) {
                return null;
            }

            JSONObject mResults = root.optJSONObject("result");

            if (mResults == null) {
                return null;
            }

            //now_group:当前拼团
            JSONObject json2 = mResults.optJSONObject("now_group");
            // A missing now_group returns null, even when the other sections are present.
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
            // invite_num, pin_num and old_price stay strings, while pin_need_num and can_join are
            // ints and wx_cheap a double.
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
                    JSONObject oneMercObject = mMerArr.optJSONObject(k);
                    NewGroupMerchanterModel mercModel = new NewGroupMerchanterModel();
                    mercModel.store_id = oneMercObject.optString("store_id");
                    mercModel.name = oneMercObject.optString("name");
                    mercModel.area_name = oneMercObject.optString("area_name");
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
                // Keys 8 to 11 are filled together only when share exists.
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
                    // end_time and server_time are longs, kept so the join countdown can be
                    // computed from both.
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
     * Map keys: model (the first current address only), province_list, city_list and area_list.
     * Each list key appears only when its array is non-empty.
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
                // The default flag is read from the key default into defaults, and the coordinates
                // are doubles, NaN when absent.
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
     * Pickup addresses. A missing or empty result returns null rather than an empty list.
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
     * Same city_list and area_list parsing as getAddressInfos, without provinces or a current
     * address.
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

    /**
     * Returns result.alipay_sign as text after the standard check.
     */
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
            String alipay_sign = result.optString("alipay_sign");
            return alipay_sign;
        } catch (JSONException e) {
            return null;
        }

    }

    /**
     * Returns result.url as text after the standard check.
     */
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
        // Returns null on failure. result must be an array; each kept entry stores lat and lng as
        // strings.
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
            int length = mArray.length();

            for (int i = 0; i < length; i++) {
                JSONObject jObject = mArray.optJSONObject(i);

                String lat = jObject.optString("lat");
                String lng = jObject.optString("long");
                // A coordinate counts as missing when it is empty or the text null, which is how
                // optString renders an explicit JSON null. Both lat and long must pass.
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
            // start must be greater than 0, so text that begins with a parenthesis at index 0 is
            // rejected as well as text with none. The slice drops the opening parenthesis and the
            // last character. Example: cb({...}) yields {...}.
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
            // Success is judged by status rather than errorCode, and the value is still written
            // into the shared ERRORCODE.
            ERRORCODE = root.optString("status");

            if (ERRORCODE == null || !ERRORCODE.equals("0")) {
                return null;
            }

            JSONArray mArray = root.optJSONObject("result").optJSONArray("pois");
            if (mArray == null || mArray.equals("") || mArray.equals("null")) {
                return null;
            }

            for (int i = 0; i < mArray.length(); i++) {
                JSONObject jObject = mArray.optJSONObject(i);
                String name = jObject.optString("name");
                String address = jObject.optString("addr");
                // point.y becomes lat and point.x becomes lng. Entries missing any of name, addr,
                // y or x are skipped.
                String y = jObject.optJSONObject("point").optString("y");
                String x = jObject.optJSONObject("point").optString("x");


                if (name != null && (!name.equals("")) && (address != null) && !address.equals("") &&
                        y != null && (!y.equals("")) && (x != null) && !x.equals("")) {
                    SearchAddressModle model = new SearchAddressModle();
                    model.name = name;
                    model.address = address;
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
     * Null input gives an empty list, never null. Each result contributes its name, place_id as
     * adress_id, and the geometry location's lat and lng.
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

                modeResult.lat = g_tdResult.getGeometry().getLocation().getLat();
                modeResult.lng = g_tdResult.getGeometry().getLocation().getLng();


                amaps.add(modeResult);
            }
        }

        return amaps;
    }

    //解析谷歌地理编码结果，只保留定位精度足够的地址
    public static List<GroupAddress> getAddrByGoogleNew(String result) {
        // Returns an empty list for empty input, and after a parse error prints it and still
        // returns the list collected so far.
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
                                    // Only these three location types are accepted. Any other
                                    // value, or an empty one, drops the result.
                                    if (location_type.equals("ROOFTOP") ||
                                            location_type.equals("RANGE_INTERPOLATED") ||
                                            location_type.equals("GEOMETRIC_CENTER")) {

                                        GroupAddress aMapSearchAddrss = new GroupAddress();
                                        // formatted_address becomes name. place_id and the
                                        // coordinates go into place_id, latNew and lngNew rather
                                        // than adress_id, lat and lng.
                                        aMapSearchAddrss.name = jObject.optString("formatted_address");
                                        aMapSearchAddrss.place_id = jObject.optString("place_id");

                                        JSONObject geojson = geometry.optJSONObject("location");
                                        if (geojson != null) {
                                            aMapSearchAddrss.latNew = geojson.optDouble("lat");
                                            aMapSearchAddrss.lngNew = geojson.optDouble("lng");
                                        }

                                        // Results pass through addAddressList, which drops one
                                        // whose name is already listed.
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
     * Appends the address unless the list already holds one with the same non-empty name. The loop
     * walks the iterator; reaching the end appends and stops, while a match stops without
     * appending. Empty names never match, so those are always appended. Example: adding B to [A,
     * B] leaves it unchanged, and adding C gives [A, B, C].
     */
    public static void addAddressList(List<GroupAddress> aMapSearchAddrssLists, GroupAddress aMapSearchAddrss) {
        Iterator aMapSearchAddrssListsIte;
        if (aMapSearchAddrssLists != null && !aMapSearchAddrssLists.isEmpty()) {
            aMapSearchAddrssListsIte = aMapSearchAddrssLists.iterator();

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
     * Null input gives an empty list. Each prediction's description becomes name and its place_id
     * becomes adress_id.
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
     * Returns an empty GroupAddress rather than null when input is null or any part of
     * result.geometry.location is missing. name and formatted_address fill name and area_txt.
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
     * Reads a flat result with lat, lng, address_name and adress. Parse errors are printed and the
     * empty model is returned.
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
                aMapSearchAddrss.area_txt = jObject.optString("adress");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return aMapSearchAddrss;
    }

    //解析定位结果，返回 "纬度,经度"
    public static String getlocation(String resultString) {


        // Returns null unless both lat and lng exist. The pair is joined with a comma and no
        // space. Any exception, Gson's included, yields null.
        if (resultString == null) {
            return null;
        }
        try {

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
     * Delivery addresses become GroupAddress rows. An empty result returns null.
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
                // Here the default flag is read from defaults, whereas getAddressInfos reads
                // default. is_deliver is false when absent.
                model.defaults = jObject.optInt("defaults");
                model.detail = jObject.optString("detail");
                model.show_address = jObject.optString("show_address");
                model.is_deliver = jObject.optBoolean("is_deliver");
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
        // Null passes through unchanged, and only a single leading mark is removed.
        String reData = args;
        if (args != null && reData.startsWith("\ufeff")) {
            reData = reData.substring(1);
        }
        return reData;
    }
}
