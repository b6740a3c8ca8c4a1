package com.torvinex.yxz.util;
import com.torvinex.yxz.SHTApp;
import com.torvinex.yxz.model.AllCategoryFatherModel;
import com.torvinex.yxz.model.AllCategorySonModel;
import com.torvinex.yxz.model.BaseModel;
import com.torvinex.yxz.model.DiQuModel;
import com.torvinex.yxz.model.FenRunModel;
import com.torvinex.yxz.model.GetWeiXinPayCodeModel;
import com.torvinex.yxz.model.KefuModel;
import com.torvinex.yxz.model.KuaiDianModel;
import com.torvinex.yxz.model.MainPageModel;
import com.torvinex.yxz.model.MineNewModel;
import com.torvinex.yxz.model.NewUserModel;
import com.torvinex.yxz.model.NewWeiXinModel;
import com.torvinex.yxz.model.Node;
import com.torvinex.yxz.model.SortModel;
import com.torvinex.yxz.model.UserModel;
import com.torvinex.yxz.model.YuYueModel;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserUtil {
    private static String ERRORCODE = null;
    private static String ERRORMSG = null;

    /**
     * Parses the side filters of the list screen, which are areas, categories and sort options. It
     * returns null for null input, for a non-success code or for malformed JSON. Otherwise it
     * returns a two-element list and may also fill SHTApp's global area list.
     */
    public static List getKuaiDianThreeFeiLei(String string) {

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
            // A response counts as successful only when errorCode is exactly "0" and errorMsg is
            // exactly "success"; anything else makes this method return null. The codes are also
            // kept in the shared static fields, so they always hold whatever the most recent parse
            // read.
            if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null && ERRORMSG.equals("success")) {
                JSONObject side_list = object.optJSONObject("result");
                JSONArray all_area_list;
                if (side_list != null) {
                    all_area_list = side_list.optJSONArray("all_area_list");
                    // The area list is built at most once per process. SHTApp.isHaveDiquList is
                    // set as soon as a non-empty all_area_list arrives, so later calls skip area
                    // parsing and leave SHTApp.diquList as it is.
                    if (all_area_list != null && all_area_list.length() != 0 && !SHTApp.isHaveDiquList) {
                        List<DiQuModel> diquList = new ArrayList<>();
                        SHTApp.isHaveDiquList = true;
                        DiQuModel diQuModel = new DiQuModel();
                        // Index 0 is always a synthetic whole-city entry with a null area_url and
                        // no area_id. The server's areas start at index 1.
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
                            // An area with no area_list, or an empty one, keeps sonList unset and
                            // soncount at its default.
                            if (area_list != null && area_list.length() != 0) {
                                // soncount counts only the server's sub-areas, so sonList is one
                                // longer. For example, 3 sub-areas give soncount 3 and a sonList
                                // of 4.
                                daquModel.soncount = area_list.length();
                                List son_diquList = new ArrayList();

                                // Every area that has sub-areas gets a leading "all" child. That
                                // child carries the parent's own url and id, and its displayname
                                // is the parent's name.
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
                            // SHTApp.diquList is reassigned on every iteration with the same list
                            // object, so it grows as areas are added. Once the loop finishes it
                            // holds the whole-city entry plus every area.
                            SHTApp.diquList = diquList;
                        }
                    }
                }
                //解析地区完成

                //解析分类
                JSONArray false_fenleiList = side_list.optJSONArray("all_category_list");
                if (false_fenleiList != null && false_fenleiList.length() != 0) {

                    // fatherlist index 0 is always a synthetic "all categories" entry with null id
                    // and url and a count of 0. It is added only when all_category_list is
                    // non-empty.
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

                        JSONArray secondfenleiList = item.optJSONArray("one_category_list");
                        if (secondfenleiList != null && secondfenleiList.length() != 0) {

                            // Like the areas, each category with sub-categories starts its
                            // sonLists with an "all" entry that reuses the parent's cat_url. Its
                            // displayname is the parent's name and its cat_id stays unset.
                            List<AllCategorySonModel> sonListModelList = new ArrayList<>();
                            AllCategorySonModel ssModel = new AllCategorySonModel();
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
                JSONArray false_sortarrayList = side_list.optJSONArray("sort_array");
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

    /**
     * Parses one page of store entries. The result is null for null input, a failure code or
     * malformed JSON. A success without items gives an empty list, so callers can tell a failed
     * load from an empty page.
     */
    public static List getKuaiDianList(String string) {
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
                    // When totalPage is missing it reads as 0. Its value is copied onto every
                    // item, so the page count can be read from any element.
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
                // The empty list returned when "result" is missing is still a success. It is not
                // the same as the null returned on failure.
                return listModels;
            } else {
                return null;
            }
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Same contract as getKuaiDianList, except that it reads entries from
     * merchant_store.group_list into YuYueModel.
     */
    public static List getYuYueList(String string) {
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
                            model.payment_money = item.optString("payment_money");
                            // As in the store list, the page count is copied onto every item. A
                            // missing totalPage gives 0.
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
     * The codes are copied without checking for success, so the caller must inspect errorCode
     * itself. The result is null only for null input or malformed JSON.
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

    public static GetWeiXinPayCodeModel parserGetWeiXinPayCodeModel(String str) {
        GetWeiXinPayCodeModel codeModel = new GetWeiXinPayCodeModel();
        if (str == null) {
            return null;
        }
        try {
            // Surrounding whitespace is trimmed before parsing, so padded bodies still parse. The
            // substring checks below use the untrimmed text, which makes no difference to
            // contains().
            JSONObject object = new JSONObject(str.trim());
            codeModel.errorCode = object.optString(Node.errorCode);
            codeModel.errorMsg = object.optString(Node.errorMsg);
            // The payment variant is picked by searching the raw text rather than the parsed keys.
            // The order of these checks matters: a body that mentions "paramData" anywhere takes
            // the first branch even if it also contains "weixin_param" or "orderStr".
            if (str.contains("paramData")) {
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
                        // The JSON key is "package", which cannot be a Java field name, so it is
                        // stored in wxpackage.
                        xinModel.wxpackage = weixin_param.optString("package");
                        xinModel.sign = weixin_param.optString("sign");
                        codeModel.newWeiXinModel = xinModel;
                        codeModel.redirctUrl = result.optString("redirctUrl");
                    } else {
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
                // When none of the known keys appear anywhere in the body, "result" is read as a
                // plain string into code.
                codeModel.code = object.optString("result");
            }
            return codeModel;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * This parser never returns null for a parsed body. On failure or malformed JSON the caller
     * gets the model with whatever codes were read, and isHasAccount is left at its default.
     */
    public static UserModel parserUserModel(String str) {
        UserModel model = new UserModel();

        try {
            JSONObject object = new JSONObject(str);
            ERRORCODE = object.optString(Node.errorCode);
            ERRORMSG = object.optString(Node.errorMsg);
            model.errorCode = ERRORCODE;
            model.errorMsg = ERRORMSG;
            if (ERRORCODE != null && ERRORCODE.equals("0") && ERRORMSG != null && ERRORMSG.equals("success")) {
                JSONObject result = object.optJSONObject(Node.result);
                model.ticket = result.optString("ticket");
                JSONObject user = result.optJSONObject("user");
                // A success without a "user" object means there is no account yet. In that case
                // the ticket is still filled in and isHasAccount is false.
                if (user == null) {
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

                model.truename = user.optString("avatar");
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
                // If "age" is absent or not numeric, optDouble gives NaN rather than 0.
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
     * The result is a list of lists, one inner list of MainPageModel per non-empty group in
     * "result". Empty or non-array groups are skipped, so the outer indexes can shift against the
     * server's array.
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
                                // now_money is read as a double here, unlike the string form used
                                // elsewhere. If it is missing it becomes NaN.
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
     * Callers read the result by position: 0 is NewUserModel, 1 orders, 2 collections, 3
     * discounts, 4 releases and 5 profit-share entries. All six are always present on success,
     * even when "result" is missing, in which case the user model is blank and the lists are
     * empty.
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
                        // frozen_money becomes NaN when the field is missing or not numeric.
                        userModel.frozen_money = user.optDouble("frozen_money");
                        userModel.frozen_reason = user.optString("frozen_reason");
                        userModel.frozen_time = user.optString("frozen_time");
                        userModel.level = user.optString("level");
                        userModel.avatar = user.optString("avatar");

                        userModel.fenrun_money = user.optString("fenrun_money");
                        // sign_get_score and scroll_image are read from "result" itself, not from
                        // the user object. They are still set only when "user" exists.
                        userModel.sign_get_score = result.optString("sign_get_score");
                        userModel.fenrun_name = user.optString("fenrun_name");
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
                            // Messages are joined with three spaces after each one, including the
                            // last. For example, ["a","b"] becomes "a   b   ". With no messages,
                            // scrollString is left unset.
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
                            // Collections read their count from "count", while discounts read
                            // theirs from "number". Both end up in the number field.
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
                            // The discount image comes from "pic_url", not from "image".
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
                                // A KefuModel is attached only when zend_tags is non-empty. If
                                // kefu_info has no tags, kefu_info stays unset even though the key
                                // and department exist.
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

                // The order in which these lists are added is the index contract described above,
                // so reordering these lines breaks callers.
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
}
