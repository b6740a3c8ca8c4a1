package com.torvinex.yxz.util;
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
import com.torvinex.yxz.model.Node;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserUtil {

	/**
	 * Each parse method overwrites these shared fields, so they hold the envelope of the most
	 * recent call from any thread and are not tied to a particular result.
	 */
	private static String ERRORCODE;
	private static String ERRORMSG;

	/**
	 * 选择户号信息
	 */
	public static List chooseHuHao(String json){
		if(json == null){
			return null;
		} else{
			try {
				JSONObject jsonObj = new JSONObject(json);
				ERRORCODE = jsonObj.optString(Node.errorCode);
				ERRORMSG = jsonObj.optString(Node.errorMsg);
				// An envelope is accepted only when errorCode is exactly "0" and errorMsg is
				// exactly "success". Any other pair returns null, not an empty list, so callers
				// can tell a rejected reply from an empty one.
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
							// Both layouts are accepted: a bare "result" array, or a "result"
							// object whose "bind" array holds the entries. The bare array is tried
							// first, so an empty bare array falls through to the object form and
							// yields an empty list.
							if(array_bind != null && array_bind.length() != 0){
								int size = array_bind.length();
								// One "url" from the "result" object is shared by every bound
								// entry; entries from the bare-array layout leave url unset.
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
			// Reached on a rejected envelope or malformed JSON. JSONException is swallowed, so
			// both cases look the same to the caller.
			return null;
			
		}
	}
	/**
	 * 获取小区分类信息列表
	 */
	public static List getBianMingData(String json) {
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
								model.setCat_name(obj.optString("cat_name"));
								hots_list.add(model);
							}
						}
						// The hot list is always element 0, even when empty, so category lists
						// start at index 1. Empty or missing category arrays add nothing, so
						// indexes after 0 need not match positions in "cat_list".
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
						// Returning is inside the "result" check, so a successful envelope without
						// a "result" object returns null rather than an empty list.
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
						// Element 0 is always the single company phone. "phone" is read without a
						// null check, and a missing object throws NullPointerException; that is
						// caught by the broad catch below and the method returns null.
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
										// Each entry records its category name in f_name, so
										// grouped lists can be labelled without a separate header
										// element.
										model.f_name = obj.optString("cat_name");
										list.add(model);
									}
									datas.add(list);
								}
							}
						}
					}
					// Unlike the category parser, a missing "result" still returns a list here,
					// and that list is empty.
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
							// optInt returns 0 when the key is missing or not numeric, so a
							// missing status reads as 0.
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
		// Built before the null check; on null input it is discarded.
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
							// The balance is read from "now_money2", not "now_money".
							String now_money = jsonUser.optString("now_money2");
							String recharge = jsonUser.optString("recharge");
							String withdraw = jsonUser.optString("withdraw");
							// The balance, recharge, withdraw and is_withdraw values are read once
							// and copied onto every menu model. With no "data" entries the list
							// stays empty and the balance is lost.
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
		// Values live in a WeakHashMap, so an entry can be removed once its key is no longer
		// strongly referenced elsewhere. The literal keys used here are interned, so in practice
		// they stay reachable.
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
								int i = -1;
								int size = images.length();
								// Pre-increment starting from -1 visits indexes 0 to size-1, which
								// is the same as a standard for loop. The images are appended to
								// the list the model already holds.
								while(++i<size){
									groupBase.images.add(images.optString(i));
								}
							}
							groupBase.is_collect = now_group.optInt("is_collect");
							groupBase.price = now_group.optString("price");
							groupBase.old_price = now_group.optString("old_price");
							// The same "wx_cheap" value is stored twice, as a string for display
							// and as a double for arithmetic. optDouble gives NaN when the value
							// is missing or not numeric.
							groupBase.wx_cheap = now_group.optString("wx_cheap");
							groupBase.double_wx_cheap = now_group.optDouble("wx_cheap");
							groupBase.group_share_num = now_group.optInt("group_share_num");
							groupBase.open_now_num = now_group.optInt("open_now_num");
							groupBase.sale_txt = now_group.optString("sale_txt");
							groupBase.open_num = now_group.optInt("open_num");
							groupBase.sale_count = now_group.optInt("sale_count");
							// A missing score_mean becomes NaN, not 0.
							groupBase.score_mean = now_group.optDouble("score_mean");
							groupBase.reply_count = now_group.optInt("reply_count");
							groupBase.tuan_type = now_group.optString("tuan_type");
							groupBase.merchant_name = now_group.optString("merchant_name");
							groupBase.is_time = now_group.optInt("is_time");
							groupBase.score = now_group.optInt("score");
							groupBase.score_money = now_group.optString("score_money");
							// Unlike the other fields, "url" and "time_array" use getString, which
							// throws JSONException when the key is absent. That exception makes
							// the whole method return null, and any sections already parsed are
							// dropped.
							groupBase.url = now_group.getString("url");
							groupBase.time_array = now_group.getString("time_array");
							groupBase.map_url = now_group.optString("map_url");
							groupBase.content = now_group.optString("content");
							// Keys placed in the map are "groupBase", "cue_arr", "taocan",
							// "pingjia", "other", "store" and the four "share_" strings. A key is
							// absent when its section is missing or empty, so callers must check
							// before using it.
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
						// The server field "mpackages" is stored under the key "taocan".
						JSONArray taocan = datas.optJSONArray("mpackages");
						if(taocan != null && taocan.length() != 0){
							int size = taocan.length();
							List list = new ArrayList();
							for(int i=0; i<size; i++){
								JSONObject obj = taocan.optJSONObject(i);
								KeyValueModel model_data = new KeyValueModel();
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
								pingjia.score = obj.optDouble("score");
								JSONArray pics = obj.optJSONArray("pics");
								if(pics != null && pics.length() != 0){
									List pic_list = new ArrayList();
									int leng = pics.length();
									for(int j=0; j<leng; j++){
										pic_list.add(pics.optString(j));
									}
									// picList is assigned only when pictures exist; otherwise it
									// keeps whatever value the model starts with.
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
								// The address is read from the server key "adress", spelled that
								// way.
								model_mer.address = obj.optString("adress");
								model_mer.range = obj.optString("range");
								model_mer.phone = obj.optString("phone");
								list.add(model_mer);
							}
							map.put("store", list);
						}
						JSONObject share = datas.optJSONObject("share");
						if(share != null){
							map.put("share_url", share.optString("url"));
							map.put("share_pic", share.optString("pic"));
							map.put("share_title", share.optString("title"));
							map.put("share_content", share.optString("content"));
						}
					
					}
					// A successful envelope always returns a map, possibly empty, while a rejected
					// one returns null.
					return map;
				}
				return null;
			}catch(JSONException e){
				return null;
			}
		}
	}

}
