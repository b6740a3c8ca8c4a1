package com.torvinex.yxz.util;

import android.util.Log;

import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.adapter.City;
import com.torvinex.yxz.model.AllCategoryFatherModel;
import com.torvinex.yxz.model.AllCategorySonModel;
import com.torvinex.yxz.model.Area;
import com.torvinex.yxz.model.AreaCodeModel;
import com.torvinex.yxz.model.CityFatherModel;
import com.torvinex.yxz.model.CityListModel;
import com.torvinex.yxz.model.DiQuModel;
import com.torvinex.yxz.model.FirstPageMerchantsModel;
import com.torvinex.yxz.model.HotSearchModel;
import com.torvinex.yxz.model.KuaiDianModel;
import com.torvinex.yxz.model.MerchantsFatherModel;
import com.torvinex.yxz.model.MerchantsSonModel;
import com.torvinex.yxz.model.Node;
import com.torvinex.yxz.model.SortModel;
import com.torvinex.yxz.model.YuYueModel;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Static helpers that read JSON response strings and turn them into lists of model objects.
public class ParserUtil {
	/**
	 * Overwritten by every parse call and shared across threads; they hold the status of whichever
	 * response was parsed last.
	 */
	private static String ERRORCODE;
	private static String ERRORMSG;

	/**
	 * 解析城市列表返回字符串
	 * 
	 * @param result
	 * @return List集合 依次为热门城市列表、按首字母分组的所有城市、首字母列表、首字母位置表、当前城市
	 */
	public static List getCityList(String result) {
		// Result list layout on success: hot cities, letter groups, letter list, letter to
		// first-index map, current city.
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
				// Both fields must match exactly, code "0" and message "success"; any other pair
				// makes the method return null rather than an empty list. optString never returns
				// null, so the null checks never fail.
				if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null && ERRORMSG.equals("success")) {
					JSONObject resultObj = root.optJSONObject("result");
					/************************ 所在城市或默认城市设置begin *****************************************/
					City defaultCity = null;
					// resultObj is used without a null check, so a missing "result" object throws
					// a NullPointerException, which the JSONException handler does not catch.
					JSONArray now_city = resultObj.optJSONArray("now_city");
					if (now_city != null && now_city.length() != 0) {
						JSONObject now_cityobj = now_city.optJSONObject(0);
						if (now_cityobj != null) {
							defaultCity = new City();
							defaultCity.setArea_id(now_cityobj.optString("area_id"));
							defaultCity.setName(now_cityobj.optString("area_name"));
							defaultCity.setArea_url(now_cityobj.optString("area_url"));
							defaultCity.setSelect_name(resultObj.optString("select_name"));

							JSONArray childarray = now_cityobj.optJSONArray("child");
							if (childarray != null && childarray.length() != 0) {
								int length = childarray.length();
								List<Area> arealist = new ArrayList<Area>();
								// The first entry of every child area list stands for the whole
								// city, reusing the city's own id and name with the localized "全城"
								// as its display name.
								Area qucheng = new Area();
								qucheng.setArea_id(now_cityobj.optString("area_id"));
								qucheng.setArea_name(now_cityobj.optString("area_name"));
								qucheng.setShowName(SHTApp.getForeign("全城"));
								arealist.add(qucheng);
								for (int j = 0; j < length; j++) {
									// optJSONObject returns null for a non-object element, which
									// would throw on the next line.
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
					Map<String, Integer> typeRange = new HashMap<String, Integer>();
					if (aCity_Array != null && aCity_Array.length() != 0) {
						int length = aCity_Array.length();
						int num = 0;
						for (int i = 0; i < length; i++) {
							String letter = aCity_Array.optString(i);
							// all_city is looked up again for every letter; if it is absent, the
							// next line throws a NullPointerException.
							JSONObject all_city = resultObj.optJSONObject("all_city");
							JSONArray letterArray = all_city.optJSONArray(letter);

							// Letters with no cities are skipped, so they appear neither in
							// aCitylist nor in typeRange.
							if (letterArray == null || letterArray.length() == 0) {
								continue;
							}
							int size = letterArray.length();

							aCitylist.add(letter);
							CityFatherModel model = new CityFatherModel();
							model.setName(letter);
							// A letter listed twice in aCity keeps the index of its first
							// occurrence, though its cities are added to the group list again.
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
								// num counts every city across all letters, so typeRange maps each
								// letter to the flat index of its first city in the combined list;
								// e.g. letters A with 3 cities and B with 2 give A→0, B→3.
								num++;
							}
							model.setSonList(list3);
							allcitylist.add(model);
						}
						// These four entries, and so the positions 1 to 4 of the returned list,
						// are only added when aCity is non-empty; otherwise the list holds only
						// the hot city list, and callers reading by index must allow for that.
						thelist.add(allcitylist);
						thelist.add(aCitylist);
						thelist.add(typeRange);
						// defaultCity is null when now_city is missing, empty or its first entry
						// is not an object.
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

	public static List parseAreaCode(String result) {
		Log.e("ParserUtil", "解析地区区号: " + result);
		// On success the list holds AreaCodeModel objects; an empty or missing result array gives
		// an empty list.
		List list = new ArrayList<List>();

		if (result == null) {
			return null;
		} else {
			try {

				JSONObject root = new JSONObject(result);
				ERRORCODE = root.optString(Node.errorCode);
				ERRORMSG = root.optString(Node.errorMsg);
				if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null && ERRORMSG.equals("success")) {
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
						// Returns early; the final return is reached only when the result array is
						// empty or missing.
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
							// optInt yields 0 when is_group_category is absent or not numeric.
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
							// optDouble yields NaN for a missing or non-numeric price, while the
							// string form below yields an empty string.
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
					// A missing meal_count reads as 0 and gives 0 pages.
					int result3 = rootresult.optInt("meal_count");
					int datacount = 0;
					// Page count is the ceiling of meal_count over a page size of 10; e.g. 25
					// gives 3 pages, 30 gives 3, and 0 gives 0.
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
							model.name = obj.optString("search_name");
							model.image = obj.optString("image");
							model.url = obj.optString("url");
							model.sale_count = obj.optInt("sale_count");
							model.mean_money = obj.optString("mean_money");
							model.basic_price = obj.optString("basic_price");
							// Every item carries the same total page count from the response.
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
					// Same ceiling division as the quick-shop search: meal_count 11 gives 2 pages
					// of 10.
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
								// The flag is set before the list is built, so if building stops
								// with an exception the flag stays true and the list is not
								// rebuilt on the next call.
								SHTApp.isHaveGorungCategoryList = true;
								List<AllCategoryFatherModel> grouplist = new ArrayList<AllCategoryFatherModel>();
								AllCategoryFatherModel allgrouplist = new AllCategoryFatherModel();
								// The leading entry stands for "all categories": null id and url
								// with a count of 0, so it sits at index 0 ahead of the server's
								// categories.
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
										List<AllCategorySonModel> sonlistsss = new ArrayList<AllCategorySonModel>();
										// Each non-empty sub-list starts with an "全部" entry that
										// points back to the parent's id and url and shows the
										// parent name.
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
									// Assigned inside the loop, so SHTApp already holds the same
									// list object while it is still being filled.
									SHTApp.groupGategoryList = grouplist;
								}
							}
						}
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
							// Like the category list, the area list is stored in SHTApp only on
							// the first response that carries one.
							if (!SHTApp.isHaveDiquList) {
								SHTApp.isHaveDiquList = true;
								List<DiQuModel> diqulist = new ArrayList<DiQuModel>();
								DiQuModel diqugroup = new DiQuModel();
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
										// soncount counts the server's sub-areas only, not the
										// added "全部" entry, so it is one less than sonList's size.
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
									// Assigned on every iteration; the final value is the complete
									// list, with the "全城" entry first.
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
		// Only the sort list is returned; the category and area lists are reached through SHTApp.
		return templist;
	}

	/**
	 * 筛选类别
	 * 
	 * @param result
	 */
	public static List getTuanList(String result) {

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
					// totalPage is copied onto every model so each row carries the overall page
					// count.
					int integer5 = resultObj.optInt("totalPage");
					// Only one branch runs: store_list is used when style is "store", group_list
					// when style is "group"; any other style gives an empty list.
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
								// son_counts is the number of group deals under the store and
								// matches sonList's size.
								model.son_counts = groupstore_list.length();
								List<MerchantsSonModel> merchantssonlist = new ArrayList<MerchantsSonModel>();
								for (int j = 0; j < groupstore_list.length(); j++) {
									// 商家团购下的商家详情列表
									JSONObject groupobj = groupstore_list.optJSONObject(j);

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
}
