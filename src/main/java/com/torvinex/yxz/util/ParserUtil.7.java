package com.torvinex.yxz.util;

import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.CommunitySearchModel;
import com.torvinex.yxz.model.CreateOrderModel;
import com.torvinex.yxz.model.HotelFatherModel;
import com.torvinex.yxz.model.HotelModel;
import com.torvinex.yxz.model.HotelSonModel;
import com.torvinex.yxz.model.KeyValueModel;
import com.torvinex.yxz.model.NewGroupMerchanterModel;
import com.torvinex.yxz.model.NewGroupModel;
import com.torvinex.yxz.model.NewGroupOtherModel;
import com.torvinex.yxz.model.NewPingJiaModel;
import com.torvinex.yxz.model.Node;
import com.torvinex.yxz.model.PickAddressModel;
import com.torvinex.yxz.model.UserAdressModel;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static parsers that read JSON response strings and turn them into maps and
 * lists of model objects, for group-buying, reviews, stores, community search,
 * graphic text and order responses.
 */
@SuppressWarnings("all")
public class ParserUtil {
	/**
	 * Shared by every parser and overwritten on each call, so these hold the code and message of
	 * the most recent response only; concurrent parses can interleave them.
	 */
	private static String ERRORCODE;
	private static String ERRORMSG;

	/**
	 * Returns null for a null input, a non-success response or malformed JSON, and an empty list
	 * when "list" is missing or empty.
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
			// A response counts as successful only when errorCode is exactly "0" and errorMsg is
			// exactly "success"; any other pair is treated as failure by every parser here.
			if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null
					&& ERRORMSG.equals("success")) {
				JSONObject results = json.optJSONObject("result");
				// A missing "result" object leaves results null, and the call here then throws
				// NullPointerException, which the JSONException handler does not catch.
				JSONArray result_arr = results.optJSONArray("list");
				if (result_arr == null || result_arr.length() == 0) {
					return list;
				} else {
					int result_arr_count = result_arr.length();
					for (int jk = 0; jk < result_arr_count; jk++) {
						// optJSONObject returns null for an element that is not an object, so a
						// non-object entry makes the next line throw NullPointerException.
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
	 * Returns null for null input, failure responses, malformed JSON or a missing "result"; a
	 * present result without "now_group" gives an empty map.
	 */
	public static Map getTuWenData(String sinfo) {
		// The keys are string literals held by the map until the caller drops it, so entries stay
		// while the caller uses the returned map.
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
					// Stored as a boxed Integer; optInt yields 0 when "is_time" is absent or not
					// numeric.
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
	 * Each section of "result" is added under its own key only when present and non-empty, so
	 * callers must expect any of these keys to be missing from the returned map.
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
					// The same "wx_cheap" field is read twice, once as text for display and once
					// as a number; optDouble gives NaN when it is missing or not numeric.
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
					// Unlike the opt* reads around it, getString throws JSONException when "url"
					// or "time_array" is absent, so one missing key makes the whole method return
					// null even though the rest of now_group parsed.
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
					// Packages are stored under "taocan", not under their JSON name "mpackages".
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
						// The JSON key is spelled "adress", matching the server field, while the
						// model field is "address".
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
						// optBoolean yields false when "has_room" is absent, so missing data reads
						// as no room available.
						hf.has_room = one.optBoolean("has_room");

						JSONArray case_array = one.optJSONArray("cat_pic_list");
						if (case_array != null && case_array.length() != 0) {
							int case_count = case_array.length();
							List<String> list_case = new ArrayList<String>();
							for (int jk = 0; jk < case_count; jk++) {
								// Each picture entry must be an object holding "m_image"; a plain
								// string element gives null here and a NullPointerException.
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
	
	

	/**
	 * Returns null only for null input; otherwise a map always comes back, with "now_group"
	 * present only on a success response that has a "result" object.
	 */
	public static Map createOrder(String sinfo) {
		Map map = new WeakHashMap();
		if (sinfo == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(sinfo);
			ERRORCODE = json.optString(Node.errorCode);
			ERRORMSG = json.optString(Node.errorMsg);
			// Both error fields go into the map before the success check, so callers get a
			// non-null map carrying the server's code and message even when the order request
			// failed.
			map.put("errorMsg", ERRORMSG);
			map.put("errorCode", ERRORCODE);
			if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null
					&& ERRORMSG.equals("success")) {
				JSONObject result = json.optJSONObject("result");
				if (result == null) {
					return map;
				} else {
					JSONObject group_json = result.optJSONObject("now_group");
					// Created even when "now_group" is absent, so callers receive a model with
					// default field values rather than a missing key.
					CreateOrderModel com = new CreateOrderModel();
					if (group_json != null) {
						com.s_name = group_json.optString("s_name");
						com.mer_id = group_json.optString("mer_id");
						// Prices are read as doubles here, unlike the string prices in
						// getNewGroupDataHotel; a missing price becomes NaN.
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
		// Reached on a JSONException as well as on a non-success code, so a malformed body still
		// yields the map, holding only whatever was put in before parsing failed.
		return map;
	}

	/**
	 * Same error-reporting contract as createOrder: the map always carries errorMsg and errorCode,
	 * and order_id and type appear only on success with an "order" object.
	 */
	public static Map createOrder2(String sinfo) {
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

	/**
	 * Returns null on null input, failure, malformed JSON or missing "result"; "total" is present
	 * whenever "reply_return" is, even with an empty list.
	 */
	public static Map getPingLunData(String sinfo) {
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
					// optInt gives 0 when "total" is absent, so a zero total does not by itself
					// mean the server reported no reviews.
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
					// Read as a double although named a count, so callers must unbox it as Double.
					map.put("reply_count",
							store_score_json.optDouble("reply_count"));
				}

				JSONObject now_store_json = results.optJSONObject("now_store");
				if (now_store_json != null) {
					map.put("store_id", now_store_json.optString("store_id"));
					map.put("name", now_store_json.optString("name"));
					map.put("adress", now_store_json.optString("adress"));
					map.put("phone", now_store_json.optString("phone"));
					// Taken from the app-wide user area code, not from the response, so it
					// reflects the current user's setting at parse time.
					map.put("phone_country_type", SHTApp.user_area_code);
					map.put("all_pic", now_store_json.optString("all_pic"));
					map.put("store_url", now_store_json.optString("store_url"));
					map.put("pay_url", now_store_json.optString("pay_url"));
					map.put("map_url", now_store_json.optString("map_url"));
					map.put("lng", now_store_json.optDouble("lng"));
					map.put("lat", now_store_json.optDouble("lat"));
					
					// The share fields sit on "result" itself, not inside "now_store", yet are
					// only added when "now_store" exists.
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
							// Only a subset of the fields filled in getNewGroupDataHotel is read
							// here; sale_txt and trade_type stay at their defaults.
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
		// Without a "now_store" object the method falls through to here and returns null, so the
		// store score read above is dropped, unlike getTuWenData which returns its map either way.
		return null;
	}

}
