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

/**
 * Parses server JSON into loosely typed containers; every parser also overwrites the shared
 * ERRORCODE and ERRORMSG statics, so calls from several threads can see each other's values.
 */
public class ParserUtil {
	private static final String TAG = "ParserUtil";
	private static String ERRORCODE;
	private static String ERRORMSG;

	/**
	 * Returns null for a null string, malformed JSON, a non-success envelope, a missing "result",
	 * or a missing "city", "pay_share" or "appConfig" object. Keys used: 1 config model, 2 onward
	 * footer items, 15 URL keys, 16 delivery flag, 20 footer count, 22 to 24 policy values, 101
	 * fullscreen ad.
	 */
	public static SparseArray getNetInfos(String str) {

		if (str == null) {
			return null;
		}

		try {
			JSONObject jsonObject = new JSONObject(str);
			ERRORCODE = jsonObject.optString(Node.errorCode);
			ERRORMSG = jsonObject.optString(Node.errorMsg);

			// optString never returns null, so only the two equals checks decide; both "0" and
			// "success" must match before anything is parsed.
			if (ERRORCODE == null || !ERRORCODE.equals("0")
					|| ERRORMSG == null  || !ERRORMSG.equals("success")) {
				// The failing code and message are copied to SHTApp only on this branch; the other
				// early returns leave the previous values there.
				SHTApp.errorCode = ERRORCODE;
				SHTApp.errorMsg = ERRORMSG;
				return null;
			}

			JSONObject result = jsonObject.optJSONObject("result");
			if(result == null){
				return null;
			}
			String private_policy_url = result.optString("privacy_policy_url");
			String privacy_policy_md5 = result.optString("privacy_policy_md5");
			String register_agreement_md5 = result.optString("register_agreement_md5");
			SparseArray	sparseArray = new SparseArray();
			// Key 23 holds the register agreement md5 and key 24 the privacy policy md5, not the
			// reverse of the order in which they were read.
			sparseArray.put(22, private_policy_url);
			sparseArray.put(23, register_agreement_md5);
			sparseArray.put(24, privacy_policy_md5);

			ConfigurationParametersModel configurationParametersModel = new ConfigurationParametersModel();
			JSONObject branch_city;
			int many_city;
			JSONObject payshare;
			JSONObject app_config;
			JSONObject config;
			String currency_symbol;
			branch_city = result.optJSONObject("city");
			many_city = result.optInt("many_city");
			payshare = result.optJSONObject("pay_share");
			app_config = result.optJSONObject("appConfig");
			SHTApp.wap_around_show_type = result.optInt("wap_around_show_type");
			config = result.optJSONObject("config");
			JSONArray url_check_arr = result.optJSONArray("url_check_arr");
			JSONObject houseConfig = result.optJSONObject("house");
			if(houseConfig != null){
				SHTApp.show_open_door_btn = houseConfig.optInt("show_open_door_btn");
			}
			// This value is replaced whenever "config" is present, because the mobile_index_tpl
			// check below sets is_app_adver again; it survives only when "config" is missing.
			SHTApp.is_app_adver = result.optBoolean("is_app_adver");
			SHTApp.setCaiNiXiHuanType(result.optString("home_like_type"));
			SHTApp.search_default_type = result.optString("search_default_type");
			if(config != null){
				String mobile_index_tpl = config.optString("mobile_index_tpl");
				if(!TextUtils.isEmpty(mobile_index_tpl) && mobile_index_tpl.equals("pure")){
					SHTApp.is_app_adver = true;
				}else{
					SHTApp.is_app_adver = false;
				}
				boolean shop_show_delivermoney = config.optBoolean("shop_show_delivermoney");
				SHTApp.open_multilingual = config.optInt("open_multilingual");
				SHTApp.is_demo_domain = config.optBoolean("is_demo_domain");
				SHTApp.country_code = config.optString("country_code");
				SHTApp.map_config = config.optString("map_config");
				sparseArray.put(16, shop_show_delivermoney);
				//语言包可使用相关数据
				JSONObject lang_config = config.optJSONObject("lang_config");
				if(lang_config != null){
					JSONArray lang_list = lang_config.optJSONArray("lang_list");
					if(lang_list != null && lang_list.length() > 0){
						// The old language list is cleared only when a non-empty list arrives, so
						// an empty or missing list keeps the previous entries.
						SHTApp.language_list.clear();
						for(int i=0;i<lang_list.length();i++){
							JSONObject lang = lang_list.optJSONObject(i);
							if(lang != null){
								LanglistModel langModel = new Gson().fromJson(lang.toString(),LanglistModel.class);
								SHTApp.language_list.add(langModel);
							}
						}
					}
					String now_lang = lang_config.optString("now_lang");
					// An empty now_lang keeps the previous language value.
					if(now_lang != null && !now_lang.equals("")){
						SHTApp.now_lang_value = now_lang;
					}
				}
				currency_symbol = config.optString("Currency_symbol");
				// optString returns "" rather than null for a missing key, so this branch always
				// runs and a missing symbol becomes "¥".
				if (currency_symbol != null) {
					SHTApp.urrency_symbol = currency_symbol;
					if (TextUtils.isEmpty(SHTApp.urrency_symbol)) {
						SHTApp.urrency_symbol = "¥";
					}
				}
				//头部全局变量颜色
				try {
					SHTApp.mobile_head_colorStr = config
							.optString("mobile_head_color");
					// Color.parseColor throws on an empty or badly formed string, so a missing
					// colour falls back to the default in the catch; mobile_head_colorStr keeps
					// the raw text.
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
				SHTApp.footer_menu_txtactivecolor = result
						.optString("footer_menu_txtactivecolor");
				SHTApp.footer_menu_txtcolor = result.optString("footer_menu_txtcolor");
				SHTApp.international_phone = config.optBoolean("international_phone");
				SHTApp.shop_alias_name = config.optString("shop_alias_name");
				SHTApp.classify_name = config.optString("classify_name");
				SHTApp.open_voice_search = config.optInt("open_voice_search");
				SHTApp.house_show_center = config.optInt("house_show_center");
				SHTApp.house_name = config.optString("house_name");
				SHTApp.house_position = config.optInt("house_position");
				SHTApp.house_market_name = config.optString("house_market_name");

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

				SHTApp.have_appoint = config.optInt("have_appoint");
				SHTApp.group_alias_name = config.optString("group_alias_name");
				SHTApp.meal_alias_name = config.optString("meal_alias_name");
				SHTApp.shop_alias_name = config.optString("shop_alias_name");
				SHTApp.cash_alias_name = config.optString("cash_alias_name");
				SHTApp.open_score_fenrun = config.optString("open_score_fenrun");
				SHTApp.find_msg = config.optInt("find_msg");
				// isBuildNew is only ever set to true here; a later response with another value
				// does not reset it.
				if(config.optInt("open_score_fenrun") == 1){
					SHTApp.isBuildNew = true;
				}
				SHTApp.fenrun_btn_location = config.optInt("fenrun_btn_location");
				SHTApp.fenrun_award_url = config.optString("fenrun_award_url");
				SHTApp.fenrun_money_url = config.optString("fenrun_money_url");
			}

			// This check comes after the global SHTApp fields are written, so a response missing
			// any of these objects still changes app state before returning null.
			if (branch_city == null || payshare == null || app_config == null) {
				return null;
			}

			configurationParametersModel.area_id = branch_city.optString("area_id");
			configurationParametersModel.area_name = branch_city
					.optString("area_name");
			configurationParametersModel.many_city = many_city;
			configurationParametersModel.pay_weixinapp_key = payshare
					.optString("pay_weixinapp_key");

			configurationParametersModel.pay_weixinapp_appsecret = payshare
					.optString("pay_weixinapp_appsecret");

			configurationParametersModel.pay_weixinapp_appid = payshare
					.optString("pay_weixinapp_appid");

			configurationParametersModel.pay_weixinapp_mchid = payshare
					.optString("pay_weixinapp_mchid");

			configurationParametersModel.android_download_url = app_config
					.optString("android_download_url");

			configurationParametersModel.versionCode = app_config
					.optInt("android_version_code");

			configurationParametersModel.versionName = app_config
					.optString("android_version");

			configurationParametersModel.about = app_config
					.optString("android_version_desc");
			// Key 1 is stored only after city, pay_share and appConfig are all present.
			sparseArray.put(1, configurationParametersModel);
			SHTApp.isMustUpdateApp = app_config.optBoolean("android_must_upgrade");
			// 底部菜单

			JSONArray footer_menu_list = result.optJSONArray("footer_menu_list");
			SHTApp.register_agreement_url = result.optString("register_agreement_url");
			if(!TextUtils.isEmpty(result.optString("score_name"))){
				SHTApp.score_name = result.optString("score_name");
			}
			// Footer items take keys 2 to len+1; with more than 13 items they reach key 15, and
			// later 16, 20 and beyond, overwriting other entries. Example: 14 items use keys 2 to
			// 15, and key 15 is then replaced by the URL list when one is present.
			if (footer_menu_list != null && footer_menu_list.length() != 0) {
				int footer_menu_list_len = footer_menu_list.length();
				sparseArray.put(20, footer_menu_list_len);
				HoverImgModel model;
				JSONObject jsonobj;
				for (int i = 0; i < footer_menu_list_len; i++) {
					// optJSONObject returns null for a non-object element, and the next line then
					// throws NullPointerException, which the JSONException catch does not handle.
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
				int url_check_arr_len = url_check_arr.length();
				List<String> url_check_list = new ArrayList<>();
				for(int i=0;i<url_check_arr_len;i++){
					JSONObject url_jsonobj = url_check_arr.optJSONObject(i);
					// Non-object entries are skipped; an object without "key" adds "".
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
	 * Always returns a map, empty on null input, any error or a non-zero code. Unlike getNetInfos,
	 * the message is not checked. The labelled block lets an early exit still reach the single
	 * return.
	 */
	public static Map getLangPackage(String str) {
		LangModel langModel;
		Map map = new HashMap();
		if(str != null){
			try{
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
					// The whole response is mapped by Gson; the "result" check above only guards
					// that the field exists.
					langModel = new Gson().fromJson(str,LangModel.class);
					if(langModel != null){
						map = langModel.getResult();
						// The same map is returned and stored globally, so changes to one show in
						// the other.
						SHTApp.language_package_map = langModel.getResult();
					};
				}
			}catch (Exception e){
			}
		}
		return map;
	}


	//首页发现数据
	public static Map getCommunityFirstPageData(String str){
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
			if(slider != null && slider.length() != 0){
				int slider_len = slider.length();
				JSONObject jsonobj;
				for(int i=0;i<slider_len;i++){
					// A non-object element gives null here and a NullPointerException on the next
					// read that is not caught; the same holds for every list loop below.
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
			if (sort != null && sort.length() != 0) {
				int length = sort.length();
				for (int i = 0; i < length; i++) {
					list_sort.add(sort.optInt(i));
				}
				map.put(0, list_sort);
			}
			//3. category 数组解析
			category = result.optJSONObject("category");

			if (category != null) {
				int category_sort = category.optInt("sort");
				list = category.optJSONArray("list");
				if(list != null && list.length() != 0){
					int category_len = list.length();
					for(int i=0;i<category_len;i++){
						JSONObject jsonobj = list.optJSONObject(i);
						MainMenuModel mainMenuModel = new MainMenuModel();
						mainMenuModel.url = jsonobj.optString("cat_url");
						mainMenuModel.pic = jsonobj.optString("cat_img");
						mainMenuModel.cat_id = jsonobj.optString("cat_id");
						mainMenuModel.name = jsonobj.optString("cat_name");
						list_category.add(mainMenuModel);
					}
					// Category is stored only when its list is non-empty, while news, bbs, group,
					// meal and appoint are stored even when their list is empty.
					map.put(category_sort,list_category);
				}

			}

			// 4. 热点新闻解析
			news = result.optJSONObject("news");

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
				// "aricle" is the key name as the server sends it.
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
						// optDouble gives NaN for a missing or non-numeric value, not 0; the same
						// applies to mean_money and payment_money.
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
			return null;
		}


	}

}
