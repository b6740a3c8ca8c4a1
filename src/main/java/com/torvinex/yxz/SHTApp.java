/*
 * Holds the state and tools that every screen reads and writes directly as static fields. onCreate
 * fills them once from UserStore: ticket, phone, device id, language choice, phone area code, the
 * cached language package and the saved shop car. It then starts the image loader, JPush and Umeng
 * analytics. The car flows through getKDList, which picks the whole car or one bag of a split
 * order, and getPayParamaString, which builds one store's order JSON and remembers that store so a
 * later paySuccess removes exactly its goods. Most helpers that need a context return early while
 * applicationContext is still null, that is, before onCreate.
 */
package com.torvinex.yxz;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torvinex.yxz.model.AllCategoryFatherModel;
import com.torvinex.yxz.model.CategoryFatherModel;
import com.torvinex.yxz.model.CidModel;
import com.torvinex.yxz.model.DiQuModel;
import com.torvinex.yxz.model.GroupAddress;
import com.torvinex.yxz.model.KDGoodsModel;
import com.torvinex.yxz.model.LanglistModel;
import com.torvinex.yxz.model.NewSortModel;
import com.torvinex.yxz.model.TypeModel;
import com.torvinex.yxz.model.TypeModel1;
import com.torvinex.yxz.model.TypeModel2;
import com.torvinex.yxz.model.UserModel;
import com.torvinex.yxz.store.UserStore;
import com.torvinex.yxz.util.Strs;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: the state every screen shares (login ticket, device id, location and city,
 * the platform configuration that ParserUtil.getNetInfos writes, the language package, the shop
 * car) and the shared tools (Volley queue, Gson, image options, the WeChat API).
 */
public class SHTApp extends Application {

    /**
     * Set in onCreate, so getInstance returns null until the Application has been created.
     */
    private static SHTApp instance;
    /**
     * Set in onCreate; the static helpers below check it against null before touching the system.
     */
    public static Context applicationContext;

    // ---- shared tools ----
    private static RequestQueue httpQueue;
    /**
     * One shared Gson, used here to write and read the language package map and the shop car list
     * as JSON.
     */
    public static Gson gson = new Gson();
    /**
     * Null until initApi runs, which must come after WEIXINAPPID has been filled from the platform
     * configuration.
     */
    public static IWXAPI api;
    /** Square images, cached in memory and on disk. */
    public static DisplayImageOptions options;
    /**
     * Built in initImageLoader from options, with the disk cache added on top.
     */
    public static DisplayImageOptions options_cacheOnDisc;
    /**
     * The disk-cached options with corners rounded by a radius of 10 px.
     */
    public static DisplayImageOptions options_cacheOnDiscWithRound;
    /**
     * The disk-cached options with a corner radius of 1000 px, which makes the corners as round as
     * the picture's size allows.
     */
    public static DisplayImageOptions options_cacheOnDisc_HeadImg;

    // ---- user and device ----
    public static String ticket;
    /** Ticket of a login that is not yet confirmed (a phone still to bind). */
    public static String ticketNew;
    /**
     * Read in onCreate; on the first start it is a fresh random UUID, stored at once, so later
     * starts read back the same value.
     */
    public static String deviceUuid;
    public static String phone;
    public static int versionCode;
    public static String versionName;
    /**
     * The Android release string, read once when the class loads.
     */
    public static String BuildCode = Build.VERSION.RELEASE;
    /**
     * Width and height in pixels from the display metrics, set only in onCreate.
     */
    public static int screenWidth;
    public static int screenHeight;
    public static String errorCode;
    public static String errorMsg;

    // ---- third party login and pay ----
    public static final String platformWX = "weixin";
    public static final String platformWB = "weibo";
    public static final String platformFB = "facebook";
    /**
     * Defaults before any configuration arrives: only the WeChat login is offered.
     */
    public static boolean loginSupportWX = true;
    public static boolean loginSupportWB = false;
    public static boolean loginSupportFB = false;
    /**
     * Empty until the configuration fills them; initApi registers whatever WEIXINAPPID holds when
     * it is called.
     */
    public static String WEIXINAPPID = "";
    public static String WEIXINAppSecret = "";
    public static String mch_id = "";
    public static String API_KEY = "";
    public static int pay_alipay_app_open;
    // held by this app alone (signature): below API 33 its receivers take only broadcasts from it
    public static final String RECEIVER_PERMISSION = "com.torvinex.yxz.RECEIVER_PERMISSION";

    // ---- location and area ----
    public static final String[] PERMISSIONLOCATE = {android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION};
    public static double Lat;
    public static double Log;
    /** The delivery location chosen for the shop pages. */
    public static double LatKD;
    public static double LogKD;
    public static String LocateName;
    public static String CityName;
    public static String area_id;
    public static String area_name;
    /** The district chosen inside the city, sent as now_city2 / city_id2. */
    public static String area_id2;
    public static String area_name2;
    public static String areaIdNew;
    public static String areaIdNewName;
    public static String now_shop_city;
    public static String city_nameShop;
    public static String country_code;
    public static String map_config;
    public static boolean isSingleCity;
    public static String village_id;
    public static String village_name;
    public static String door_id;
    /**
     * Default dialing code; onCreate replaces it with the stored sp_userAreaCode when that is not
     * empty.
     */
    public static String user_area_code = "86";
    public static String defult_user_area_code = "86";
    /**
     * Keys under which the chosen dialing code and area are kept in UserStore.
     */
    public static final String sp_userAreaCode = "userAreaCode";
    public static final String sp_userArea = "userArea";
    public static final String sp_userAreaposition = "userAreaposition";

    // ---- platform configuration (ParserUtil.getNetInfos) ----
    public static String urrency_symbol = "¥";
    public static String now_lang_value;
    public static int open_multilingual;
    /**
     * Null until loaded; getForeign then returns every text unchanged.
     */
    public static List<LanglistModel> language_list = new ArrayList<>();
    public static Map<String, String> language_package_map;
    public static int mobile_head_color;
    public static String mobile_head_colorStr;
    public static String footer_menu_bgcolor;
    public static String footer_menu_txtcolor;
    public static String footer_menu_txtactivecolor;
    public static String shop_alias_name;
    public static String group_alias_name;
    public static String meal_alias_name;
    public static String cash_alias_name;
    public static String classify_name;
    public static String score_name;
    public static String house_name;
    public static String house_market_name;
    public static int house_position;
    public static int house_show_center;
    public static int show_open_door_btn;
    public static boolean isShowOpenDoorImg;
    public static int have_appoint;
    public static int open_voice_search;
    public static int find_msg;
    public static int wap_around_show_type;
    public static int guess_you_like_tpye;
    public static String search_default_type = "group";
    public static String register_agreement_url;
    public static String open_score_fenrun;
    public static int fenrun_btn_location;
    public static String fenrun_money_url;
    public static String fenrun_award_url;
    public static boolean international_phone;
    public static boolean is_demo_domain;
    public static boolean is_app_adver;
    public static boolean is_app_adver_communite;
    public static int silder_limit = 8;
    public static boolean isBuildNew;
    public static boolean isHaveDiscount;

    // ---- update ----
    public static boolean isNeedUpdateVersion;
    public static boolean isMustUpdateApp;
    /**
     * Volatile because it is written and read from different threads, so a write is seen by the
     * other thread without locking.
     */
    public static volatile boolean isStopUpdateThread;

    // ---- start path ----
    /** Set by the start screen; MainActivity sends a cold start there first. */
    public static boolean isLaucherActivity;
    /** Ad or push link to open once the main screen is up. */
    public static String advUrl;
    public static int cIndex;

    // ---- lists shared between screens ----
    public static List<CategoryFatherModel> category_list;
    public static List<NewSortModel> sort_list;
    public static List<TypeModel> type_list;
    public static List<CidModel> cidList;
    public static List<DiQuModel> diquList;
    public static boolean isHaveDiquList;
    public static List<AllCategoryFatherModel> groupGategoryList;
    public static boolean isHaveGorungCategoryList;
    public static List<GroupAddress> sjList = new ArrayList<>();
    public static List<String> listString = new ArrayList<>();
    public static boolean isComeFromCommunity;

    // ---- shop car ----
    /** Every shop's goods in the car; getKDList() hands out this list unless a bag is chosen. */
    public static ArrayList<KDGoodsModel> kdList = new ArrayList<>();
    /** Goods count per store id, shown on the shop lists. */
    public static Map<String, Integer> storeGoodsCount = new HashMap<>();
    /** The bags of a split (several people) order, by bag index. */
    public static Map<String, List<KDGoodsModel>> listMap;
    /**
     * "-1" means no bag is chosen, and getKDList then returns kdList itself.
     */
    public static String listMapChooseIndex = "-1";
    public static boolean isSubPackage;
    public static String queueString = "-1";
    /** The store whose car was last sent to checkout (getPayParamaString); paySuccess empties it. */
    private static String payStoreId;

    /**
     * UserStore keys of the car JSON (saveShopCar, restoreShopCar) and of the language package
     * JSON (storeJump, onCreate).
     */
    private static final String SP_SHOP_CAR = "shopCar";
    private static final String SP_LANGUAGE_PACKAGE = "language_package";

    /**
     * Runs once per process, before any activity. The stored state is loaded here, so every screen
     * finds the ticket, the language and the car already in the static fields.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        applicationContext = getApplicationContext();
        // Created here so that getHttpQueue normally has a queue ready and does not need to build
        // one lazily.
        httpQueue = Volley.newRequestQueue(applicationContext);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // If the package lookup fails, versionCode stays 0 and versionName stays null.
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionCode = info.versionCode;
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        UserStore userStore = new UserStore(this);
        ticket = userStore.getString("ticket", null);
        phone = userStore.getString("phone", null);
        deviceUuid = userStore.getString("deviceUuid", null);
        // Only on the first start (or after the stored value is wiped): the new id is committed at
        // once, so the same value comes back next time.
        if (TextUtils.isEmpty(deviceUuid)) {
            deviceUuid = UUID.randomUUID().toString();
            userStore.putString("deviceUuid", deviceUuid);
            userStore.commit();
        }
        now_lang_value = userStore.getString("now_lang_value", null);
        String code = userStore.getString(sp_userAreaCode, null);
        if (!TextUtils.isEmpty(code)) {
            user_area_code = code;
        }
        // A stored package that no longer parses leaves the map null, so texts show untranslated
        // instead of the start failing.
        String langPackage = userStore.getString(SP_LANGUAGE_PACKAGE, null);
        if (!TextUtils.isEmpty(langPackage)) {
            try {
                Type type = new TypeToken<Map<String, String>>() {}.getType();
                language_package_map = gson.fromJson(langPackage, type);
            } catch (Exception e) {
                language_package_map = null;
            }
        }
        // Restored before any screen can read kdList or storeGoodsCount.
        restoreShopCar(userStore);

        // The Universal Image Loader must be initialised before any screen displays an image
        // through it.
        initImageLoader();
        JPushInterface.init(this);
        // Analytics: key and channel from the manifest's UMENG_APPKEY and UMENG_CHANNEL; pages by
        // BaseActivity's own onResume/onPause calls
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_AUTO);
    }

    public static SHTApp getInstance() {
        return instance;
    }

    /** The one Volley queue of the app. */
    public static RequestQueue getHttpQueue() {
        // A fallback for a call before onCreate has built the queue; it needs applicationContext
        // to be set already.
        if (httpQueue == null) {
            httpQueue = Volley.newRequestQueue(applicationContext);
        }
        return httpQueue;
    }

    /**
     * The text of the chosen language for a Chinese text, from the language package the server
     * sends (ParserUtil.getLangPackage); the text itself when the package has none.
     */
    public static String getForeign(String text) {
        // Null in gives null out, before the map is consulted.
        if (text == null) {
            return null;
        }
        // The field is read once into a local, so one lookup uses one map even if the field is
        // replaced meanwhile.
        Map<String, String> map = language_package_map;
        if (map != null) {
            Object value = map.get(text);
            // An empty translation counts as none: if the package maps "X" to "", the result is
            // "X".
            if (value != null && !TextUtils.isEmpty(value.toString())) {
                return value.toString();
            }
        }
        return text;
    }

    /** Keeps the language package that has just loaded, so the next start shows the same texts. */
    public static void storeJump() {
        // A no-op before onCreate, since UserStore needs a context.
        if (applicationContext == null) {
            return;
        }
        UserStore userStore = new UserStore(applicationContext);
        // The package is written only when one is loaded, but now_lang_value is written even when
        // it is null.
        if (language_package_map != null) {
            userStore.putString(SP_LANGUAGE_PACKAGE, gson.toJson(language_package_map));
        }
        userStore.putString("now_lang_value", now_lang_value);
        userStore.commit();
    }

    /** The "guess you like" layout type of the home page (config home_like_type). */
    public static void setCaiNiXiHuanType(String type) {
        // Blank or unparsable input gives 0: " 2 " gives 2, "abc" gives 0, and null gives 0.
        try {
            guess_you_like_tpye = TextUtils.isEmpty(type) ? 0 : Integer.parseInt(type.trim());
        } catch (NumberFormatException e) {
            guess_you_like_tpye = 0;
        }
    }

    /**
     * Registers the current WEIXINAPPID with the WeChat client; call it again after the
     * configuration changes the id.
     */
    public static void initApi() {
        if (applicationContext == null) {
            return;
        }
        api = WXAPIFactory.createWXAPI(applicationContext, WEIXINAPPID, true);
        api.registerApp(WEIXINAPPID);
    }

    // ---- user ----

    /** Keeps a logged-in user: the ticket in memory and the account in UserStore. */
    public static void storeUser(UserModel user) {
        // A null user changes nothing. The in-memory ticket and phone are updated even when there
        // is no context to persist them.
        if (user == null) {
            return;
        }
        ticket = user.ticket;
        phone = user.phone;
        if (applicationContext == null) {
            return;
        }
        UserStore store = new UserStore(applicationContext);
        store.putString("ticket", user.ticket);
        store.putString("uid", user.uid);
        store.putString("phone", user.phone);
        store.putString("phone_country_type", user.phone_country_type);
        store.putString("nickname", user.nickname);
        store.putString("avatar", user.avatar);
        store.putString("age", String.valueOf(user.age));
        // The WeChat ids are written only when present, so a login that lacks them keeps the ids
        // of an earlier WeChat login.
        if (!TextUtils.isEmpty(user.openid)) {
            store.putString("openid", user.openid);
        }
        if (!TextUtils.isEmpty(user.union_id)) {
            store.putString("union_id", user.union_id);
        }
        store.commit();
    }

    /** Logs out: forgets the ticket and the stored account. */
    public static void clearUser() {
        // The keys are overwritten with empty strings, not removed. After a restart, onCreate
        // therefore reads ticket as "" rather than null, so checks should use TextUtils.isEmpty.
        ticket = null;
        ticketNew = null;
        phone = null;
        if (applicationContext == null) {
            return;
        }
        UserStore store = new UserStore(applicationContext);
        store.putString("ticket", "");
        store.putString("uid", "");
        store.putString("phone", "");
        store.putString("nickname", "");
        store.putString("avatar", "");
        store.putString("age", "0");
        store.commit();
    }

    /** Keeps the WeChat ids of a WeChat login, for binding a phone to them later. */
    public static void storeWeixinOpenUnionID(String openId, String unionId) {
        if (applicationContext == null) {
            return;
        }
        UserStore store = new UserStore(applicationContext);
        store.putString("openid", openId);
        store.putString("union_id", unionId);
        store.commit();
    }

    /** Tells the open screens (MainActivity and the shop screens) that a WeChat login ended. */
    public static void sendLandBroadcast(boolean isLoginStatus) {
        // setPackage below limits delivery to this app's own receivers.
        if (applicationContext == null) {
            return;
        }
        Intent intent = new Intent("com.weixin.loginhuidiao");
        intent.setPackage(applicationContext.getPackageName());
        intent.putExtra("isLoginStatus", isLoginStatus);
        applicationContext.sendBroadcast(intent);
    }

    /** Tells ShutDownService whether the app is in the foreground. */
    public static void sendAppRunningStatus(boolean isForeground) {
        if (applicationContext == null) {
            return;
        }
        // Like sendLandBroadcast, the broadcast is kept inside this package; the action comes from
        // Strs.APPSTATUS.
        Intent intent = new Intent(Strs.APPSTATUS);
        intent.setPackage(applicationContext.getPackageName());
        intent.putExtra("isForeground", isForeground);
        applicationContext.sendBroadcast(intent);
    }

    /**
     * Push notifications on or off (Settings; the caller keeps the choice in GPSStore
     * "isOpenJpush").
     */
    public static void openOrCloseJpush(boolean open) {
        // Unlike the other helpers, this does not check applicationContext, so it must not be
        // called before onCreate.
        if (open) {
            JPushInterface.resumePush(applicationContext);
        } else {
            JPushInterface.stopPush(applicationContext);
        }
    }

    public static boolean isNetworkConnected() {
        if (applicationContext == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) applicationContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // getActiveNetworkInfo returns null when no network is active, which counts as not
        // connected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isInstallByread(String packageName) {
        if (applicationContext == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        // True as soon as the package manager can resolve the package name; the failure exception
        // is the "not installed" answer.
        try {
            applicationContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens a link of the "mine" menu in the app's web screen. */
    public static void handlerUrl(Activity activity, String url) {
        // The web screen is named by its class name string, so this class has no compile-time
        // reference to it.
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(activity, "com.torvinex.yxz.activity.WebViewActivity");
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    // ---- shop car ----

    /** The chosen bag's goods (listMap at listMapChooseIndex) while a split order has one chosen, else the car. */
    public static List<KDGoodsModel> getKDList() {
        // With no split order, or while no bag is chosen, this is the whole car.
        if (listMap == null || "-1".equals(listMapChooseIndex)) {
            return kdList;
        }
        List<KDGoodsModel> bag = listMap.get(listMapChooseIndex);
        // A chosen index with no bag yet gets an empty list stored under it. Goods added to the
        // returned list then land in listMap: with listMapChooseIndex "2" and no key "2", the map
        // gains "2" mapped to the new list.
        if (bag == null) {
            bag = new ArrayList<>();
            listMap.put(listMapChooseIndex, bag);
        }
        return bag;
    }

    /**
     * The car of one store as the order JSON the submit screens send (productCart): per goods
     * count, productId, productName and productParam (specs, then the chosen properties grouped
     * by list_id). Null when the store has nothing in the car.
     */
    public static String getPayParamaString(String store_id) {
        // The store is remembered before any goods are checked, even when the result turns out
        // null; paySuccess relies on this call coming first.
        payStoreId = store_id;
        JsonArray jsonArray = new JsonArray();
        for (KDGoodsModel model : getKDList()) {
            // Goods with a count of 0 and goods of other stores are skipped; a null store_id
            // matches nothing and so yields null.
            if (model.counts == 0 || store_id == null || !store_id.equals(model.getStore_id())) {
                continue;
            }
            JsonObject object = new JsonObject();
            object.addProperty("count", model.counts);
            object.addProperty("productId", model.getProduct_id());
            object.addProperty("productName", model.getProduct_name());
            JsonArray productParam = new JsonArray();
            List<TypeModel1> list = model.getTypeList1();
            if (list != null) {
                for (TypeModel1 typeModel1 : list) {
                    JsonObject spec = new JsonObject();
                    spec.addProperty("id", typeModel1.getId());
                    spec.addProperty("name", typeModel1.getName());
                    spec.addProperty("spec_id", typeModel1.getSpec_id());
                    spec.addProperty("type", typeModel1.getType());
                    productParam.add(spec);
                }
            }
            // Each key of the index map is a list_id, compared as a string. For keys "5" and "7"
            // and properties with list_ids "5", "5" and "7", two "properties" groups are added,
            // holding 2 and 1 entries, in the map's key order.
            Map map = model.getIndexMap();
            List<TypeModel2> list2 = model.getTypeList2();
            if (map != null && !map.isEmpty() && list2 != null && list2.size() != 0) {
                for (Object key : map.keySet()) {
                    JsonArray data = new JsonArray();
                    for (TypeModel2 typeModel2 : list2) {
                        if (String.valueOf(key).equals(typeModel2.getList_id())) {
                            JsonObject property = new JsonObject();
                            property.addProperty("id", typeModel2.getId());
                            property.addProperty("list_id", typeModel2.getList_id());
                            property.addProperty("name", typeModel2.getName());
                            data.add(property);
                        }
                    }
                    // A key with no matching property adds no empty group.
                    if (data.size() != 0) {
                        JsonObject group = new JsonObject();
                        group.addProperty("type", "properties");
                        group.add("data", data);
                        productParam.add(group);
                    }
                }
            }
            object.add("productParam", productParam);
            jsonArray.add(object);
        }
        // Null rather than "[]", so callers can tell that the store has nothing to order.
        return jsonArray.size() == 0 ? null : jsonArray.toString();
    }

    /** The order of the store last sent to checkout is placed: its goods leave the car. */
    public static void paySuccess() {
        // Does nothing unless getPayParamaString was called with a non-empty store id since the
        // last success.
        if (TextUtils.isEmpty(payStoreId)) {
            return;
        }
        Iterator<KDGoodsModel> iterator = kdList.iterator();
        while (iterator.hasNext()) {
            if (payStoreId.equals(iterator.next().getStore_id())) {
                iterator.remove();
            }
        }
        // getPayParamaString read the chosen bag, so that store's goods are also taken out of the
        // bag when the bag is a list other than kdList.
        List<KDGoodsModel> bag = getKDList();
        if (bag != kdList) {
            Iterator<KDGoodsModel> bagIterator = bag.iterator();
            while (bagIterator.hasNext()) {
                if (payStoreId.equals(bagIterator.next().getStore_id())) {
                    bagIterator.remove();
                }
            }
        }
        storeGoodsCount.remove(payStoreId);
        // Cleared so that a second call does nothing.
        payStoreId = null;
    }

    /** Writes the car to UserStore, so it is there again after a restart. */
    public static void saveShopCar() {
        // Only kdList is written; listMap and the chosen bag are not persisted.
        if (applicationContext == null) {
            return;
        }
        UserStore store = new UserStore(applicationContext);
        store.putString(SP_SHOP_CAR, gson.toJson(kdList));
        store.commit();
    }

    /**
     * Rebuilds storeGoodsCount from the saved goods. Two saved goods of store "9" with counts 2
     * and 3 give "9" mapped to 5.
     */
    private static void restoreShopCar(UserStore store) {
        String json = store.getString(SP_SHOP_CAR, null);
        if (TextUtils.isEmpty(json)) {
            return;
        }
        try {
            List<KDGoodsModel> list = gson.fromJson(json, new TypeToken<List<KDGoodsModel>>() {}.getType());
            kdList.clear();
            storeGoodsCount.clear();
            if (list != null) {
                for (KDGoodsModel model : list) {
                    // Null entries in the saved JSON are dropped rather than added to the car.
                    if (model == null) {
                        continue;
                    }
                    kdList.add(model);
                    String storeId = model.getStore_id();
                    if (storeId != null) {
                        Integer count = storeGoodsCount.get(storeId);
                        storeGoodsCount.put(storeId, (count == null ? 0 : count) + model.counts);
                    }
                }
            }
        } catch (Exception e) {
            // Unreadable JSON leaves the car empty instead of stopping the start.
            kdList.clear();
        }
    }

    // ---- images ----

    private void initImageLoader() {
        // The loader is a process-wide singleton configured with three loading threads.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .build();
        // Initialised only once, as the singleton keeps its first configuration.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(config);
        }
        // The same placeholder is shown while loading, for an empty URI and on failure. RGB_565
        // uses 2 bytes per pixel instead of 4 and has no alpha.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_default)
                .showImageForEmptyUri(R.drawable.img_default)
                .showImageOnFail(R.drawable.img_default)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Each later set clones the one before and changes one thing, so every set shares these
        // placeholders and the memory cache setting.
        options_cacheOnDisc = new DisplayImageOptions.Builder()
                .cloneFrom(options)
                .cacheOnDisk(true)
                .build();
        options_cacheOnDiscWithRound = new DisplayImageOptions.Builder()
                .cloneFrom(options_cacheOnDisc)
                .displayer(new RoundedBitmapDisplayer(10))
                .build();
        options_cacheOnDisc_HeadImg = new DisplayImageOptions.Builder()
                .cloneFrom(options_cacheOnDisc)
                .displayer(new RoundedBitmapDisplayer(1000))
                .build();
    }
}
