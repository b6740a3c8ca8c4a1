package com.torvinex.yxz.util;

import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.CZQGModel;
import com.torvinex.yxz.model.CommunityModel;
import com.torvinex.yxz.model.DPYXModel;
import com.torvinex.yxz.model.DispalyModel;
import com.torvinex.yxz.model.FenLeiInFosModel;
import com.torvinex.yxz.model.FirstPageMerchantsModel;
import com.torvinex.yxz.model.GuessModel;
import com.torvinex.yxz.model.GunDongImgModel;
import com.torvinex.yxz.model.HeadLineTitleModel;
import com.torvinex.yxz.model.MainMenuModel;
import com.torvinex.yxz.model.NewGoodeModel;
import com.torvinex.yxz.model.NewsModel;
import com.torvinex.yxz.model.Node;
import com.torvinex.yxz.model.ScrollMsgModel;
import com.torvinex.yxz.model.ThreeAdsModel;
import com.torvinex.yxz.model.TitleModel;
import com.torvinex.yxz.model.TopImgModel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that parse home page and category JSON responses into model lists and maps.
 */
public class ParserUtil {
	
	private static String ERRORCODE;		//返回错误代码 ,0表示操作正常,其它值表示异常错误,望根据开发文档注意 查找并予以排除.
	private static String ERRORMSG;			//返回异常错误信息
	
	/**
	 * 获取首页所有信息 ,code=0时没有问题，可以开始解析，返回null表示没有信息
	 * @return
	 */
	public static Map getShouYeAllInfos(String code){
		// The returned map holds its String keys weakly; the lists and models are reachable
		// through it only while those keys are strongly held elsewhere.
		Map map = new WeakHashMap();

		if(code == null){
    		return null;
    	}
		
		/**
		 * 顶部广告栏
		 */
		try {
			JSONObject allJB = new JSONObject(code);
			
			// These static fields are overwritten by every parse method, so they hold whatever the
			// most recent call saw, shared across all callers and threads.
			ERRORCODE = allJB.optString(Node.errorCode);
			ERRORMSG = allJB.optString(Node.errorMsg);
			
			// optString returns "" rather than null for a missing key, so an absent code fails the
			// equals("0") test and the method returns null.
			if(ERRORCODE == null || !ERRORCODE.equals("0")){
				return null;
			}
			// The message must also equal "success" exactly; a response with code "0" but any
			// other message is treated like an error.
			if(ERRORMSG == null || !ERRORMSG.equals("success")){
				return null;
			}
			// A missing "result" object leaves jb null, and the next line then throws
			// NullPointerException, which the JSONException handler does not catch.
			JSONObject jb = allJB.optJSONObject("result");
			JSONArray ja = jb.optJSONArray("head_adver");
			if(ja != null && ja.length() != 0){
				int len = ja.length();
				List topImgList = new ArrayList();
				for(int i=0;i<len;i++){
					// Each array element must be an object; a non-object entry gives null here and
					// the field reads throw NullPointerException. The same holds for every element
					// loop in this class.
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
			int silder_limit = jb.optInt("silder_limit");
			// Any value other than 10, including a missing key that optInt reads as 0, forces
			// SHTApp.silder_limit to 8. A value of exactly 10 leaves the field as it already was
			// instead of setting it to 10.
			if(silder_limit != 10){
				SHTApp.silder_limit = 8;
			}
			if(slider != null && slider.length() != 0){
				int length = slider.length();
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
			// The scrolling items are parsed only when activity_time is present, and every item
			// gets the same countdown d/h/m/s. Missing parts read as 0.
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
						model.url = jo.optString("cat_url");
						model.pic = jo.optString("pic");
						model.name = jo.optString("name");
						model.list_pic = jo.optString("list_pic");
						model.title = jo.optString("title");
						model.pigcms_id = jo.optString("pigcms_id");
						model.part_count = jo.optInt("part_count");
						model.all_count = jo.optInt("all_count");
						// "url" overwrites the "cat_url" value set above, so cat_url is kept only
						// when it is read into a different field.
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
			// The entry is added only when "dispaly" (spelled as the server sends it) is exactly
			// 1; a missing key reads as 0 and the entry is skipped.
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
			if(news_list != null && news_list.length() != 0){
				int alength = 0;
				// Rows hold two headlines each, so the row count rounds up: 5 headlines give 3
				// rows, 4 give 2.
				if(news_list.length() % 2 == 0){
					alength = news_list.length() / 2;
				}else{
					alength = news_list.length() / 2 + 1;
				}
				List<HeadLineTitleModel> newsList = new ArrayList();
				for(int i=0;i<alength;i++){
					HeadLineTitleModel model = new HeadLineTitleModel();
					JSONObject obj = news_list.optJSONObject(2*i);
					// On an odd count the last index runs one past the end, and optJSONObject
					// returns null there, so the second half of the last row stays unset.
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
			if(fjArray != null && fjArray.length() != 0){
				int ofjl = fjArray.length();
				List fjList = new ArrayList();
				for(int i = 0;i<ofjl;i++){
					TitleModel model = new TitleModel();
					JSONObject obj = fjArray.optJSONObject(i);
					// Non-object elements are skipped here, so fjList can be shorter than the
					// array and may even be empty yet still be put into the map.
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
			
			// Each section key is present only when its data was non-empty, so callers must handle
			// a missing key as "nothing to show".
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
			
			// Unlike the older parser, a missing "result" is tolerated here and yields an empty
			// map instead of a failure.
			if(jb != null){
			/**
			 * 模板接口
			 */
			String indexTPL = jb.optString("mobile_index_tpl");
			// A missing template key is stored as "", not null, because optString supplies the
			// empty default.
			map.put("mobile_index_tpl", indexTPL);
			
			/**
			 *广告栏
			 */
			JSONArray plat_index_more_slider = jb.optJSONArray("plat_index_more_slider");
			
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
			// Applies the same rule as in getShouYeAllInfos: anything but 10 sets the global limit
			// to 8.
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
					model.mark_name = json.optString("mark_name");
					
					menuList.add(model);
				}
				map.put("slider", menuList);
			}
			
			/**
			 *  这里是平台更多广告栏
			 */
			boolean mobile_index_plat_news = jb.optBoolean("mobile_index_plat_news");
			// Stored even when absent, as false, so this key is always in the map whenever
			// "result" exists.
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
					
					nmodel.type = obj.optString("type");
					nmodel.nickname = obj.optString("nickname");
					nmodel.avatar = obj.optString("avatar");
					nmodel.type_txt = obj.optString("type_txt");
					
					newsList.add(nmodel);
				}
				map.put("scroll_msg", newsList);
			}
			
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
			
			if(plat_buy_active_info != null){
				
				CZQGModel czqgModel = new CZQGModel();
				
				czqgModel.have = plat_buy_active_info.optBoolean("have");
				czqgModel.name = plat_buy_active_info.optString("name");
				// A missing end_time reads as 0.
				czqgModel.end_time = plat_buy_active_info.optLong("end_time");
				
				JSONArray active_list = plat_buy_active_info.optJSONArray("active_list");
				
				if(active_list != null && active_list.length() != 0){
					
					int length = active_list.length();
					// The list is cleared before it is filled so the model holds only this
					// response's entries, whatever the model itself put there.
					czqgModel.active_list.clear();
					for(int i=0;i<length;i++){
						JSONObject obj = active_list.optJSONObject(i);
						
						NewGoodeModel model = new NewGoodeModel();
						
						model.active_type = obj.optString("active_type");
						model.store_id = obj.optString("store_id");
						model.active_name = obj.optString("active_name");
						model.active_label = obj.optString("active_label");
						model.active_desc = obj.optString("active_desc");
						// A missing or non-numeric price reads as NaN, not 0, so display code must
						// check for NaN.
						model.active_price = obj.optDouble("active_price");
						model.old_price = obj.optDouble("old_price");
						model.active_img = obj.optString("active_img");
						model.active_link = obj.optString("active_link");
						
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
					dModel.group_from = obj.optInt("group_from");
					dModel.group_name = obj.optString("group_name");
					dModel.group_pic = obj.optString("group_pic");
					dModel.group_link = obj.optString("group_link");
					dModel.group_pic_link = obj.optString("group_pic_link");

					JSONArray adver_list = obj.optJSONArray("adver_list");
					
					// The list is cleared on every group, so groups with no adver_list end up with
					// an empty list instead of stale data.
					dModel.adver_list.clear();
					
					if(adver_list != null && adver_list.length() != 0){
						int ilength = adver_list.length();
						
						for(int j=0;j<ilength;j++){
							NewGoodeModel m = new NewGoodeModel();
							JSONObject ob = adver_list.optJSONObject(j);
							
							m.active_type = ob.optString("active_type");
							m.store_id = ob.optString("store_id");
							m.active_name = ob.optString("active_name");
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
			// Both guess-like strings are always stored, as "" when absent.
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
	 * Parses the "guess you like" merchant list. Returns null on a null input, an error code or
	 * bad JSON, and an empty list when "result" is missing or empty.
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
			
			JSONArray arr = obj.optJSONArray("result");
			
			if(arr == null || arr.length() == 0){
				// An empty result returns an empty list rather than null, unlike getFeiLeiInfos
				// and getMainPage, so callers can tell "no items" from an error.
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
				model.wx_cheap = jb.optString("wx_cheap");
				model.old_price = jb.optDouble("old_price");
				model.pin_num = jb.optInt("pin_num");
				model.price = jb.optString("price");
				// The display name comes from the "s_name" key, not "name".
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
			
			// A missing "result" throws NullPointerException here, which is not caught below.
			JSONArray arr = result.optJSONArray("zcategorys");
			
			if(arr == null || arr.length() == 0){
				// Unlike getCaiNiXiHuan, an empty array returns null, so callers cannot tell it
				// from an error.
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
				// Unlike the new home page parser, this one reads "id" and not "mark_name".
				model.id = jb.optString("id");
				
				list.add(model);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}
}
