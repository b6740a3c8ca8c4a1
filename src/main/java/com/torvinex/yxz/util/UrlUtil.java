package com.torvinex.yxz.util;

import java.net.URLEncoder;

/**
 * 全部请求类
 */
public class UrlUtil {
    // 是否开启新版首页
    public static final boolean isOpenNewFirstPage = true;

    // 是否开启新快店首页
    public static final boolean isOpenNewShop = true;

    // 是否开启新餐饮首页
    public static final boolean isOpenNewMeal = false;

    // 是否必须选择一个配菜
    public static final boolean isMustChooseOnePeiCai = false;

    // 是否开启游客模式
    public static final boolean isOpenVisitorModel = true;

    // 是否强制读取手机状态权限
    public static final boolean isReadForcePhoneState = true;

    // 使用新的票券动画
    public static final boolean isUseNewTiecktAnim = false;

    // 更多图片的显示类型
    public static final int moreImgType = 1;

    /**
     * A compile-time constant like the flags above, so javac copies its value into calling
     * classes; after a change, those callers must be recompiled too.
     */
    public static final int pigcms_type = 1;

    // 退款时限（毫秒）
    public static final int BACKTIME = 360000;

    // 平台根网址 (system property yxz.root points the app at another server, e.g. the stand-in in stubs/server)
    public static final String ROOT_URL = System.getProperty("yxz.root", "https://www.service-host.example");
    /**
     * Host only, with no scheme, unlike ROOT_URL; taken from ROOT_URL.
     */
    public static final String ROOT_URL_WEB = ROOT_URL.substring(ROOT_URL.indexOf("://") + 3);

    // Google and Baidu web API addresses (system properties yxz.google, yxz.baidu)
    private static final String GOOGLE_API = System.getProperty("yxz.google", "https://maps.googleapis.com");
    /**
     * Read once at class initialization, like GOOGLE_API. An override must include the scheme,
     * because paths are appended to it directly; the default uses plain http.
     */
    private static final String BAIDU_API = System.getProperty("yxz.baidu", "http://api.map.baidu.com");

    public static final boolean isOptimizeDisCountCard=true; //优化抵扣券

    /**
     * Returns the form-encoded UTF-8 version of its argument for use as a query value, or "" for
     * null, empty input or any exception. For example, "New York, NY" becomes "New+York%2C+NY",
     * because URLEncoder turns spaces into '+' and escapes the comma.
     */
    private static String toURLEncoded(String paramString) {
        // Short-cuts two inputs that would give "" anyway: an empty string directly, and null
        // through the catch below.
        if (paramString == null || paramString.equals("")) {
            return "";
        }

        try {
            // The bytes come from the platform default charset and are read back as UTF-8; on
            // Android, whose default is UTF-8, this yields an equal string.
            String str = new String(paramString.getBytes(), "UTF-8");
            str = URLEncoder.encode(str, "UTF-8");
            return str;
        } catch (Exception localException) {
        }

        // Reached only when the try block throws, so the caller gets an empty input value instead
        // of an exception.
        return "";
    }

    /**
     * paramString1 is the input text and is encoded; paramString2 goes in as it stands after
     * country:, so it must already be URL-safe, such as a two-letter code.
     */
    public static String getGoogleApiWeb(String paramString1, String paramString2) {
        // Tracing ("New York", "us") gives GOOGLE_API +
        // "/maps/api/place/autocomplete/json?&key=...&input=New+York&components=country:us&language=en".
        return GOOGLE_API + "/maps/api/place/autocomplete/json?&key=YOUR_GOOGLE_API_KEY&input=" + toURLEncoded(paramString1) + "&components=country:" + paramString2 + "&language=en";
    }

    /**
     * paramString goes in unencoded as the latlng value, which the Geocoding API reads as
     * "latitude,longitude", for example "31.23,121.47"; the reply language is fixed to English.
     */
    public static String getGoogleLatLng(String paramString) {
        return GOOGLE_API + "/maps/api/geocode/json?latlng=" + paramString + "&key=YOUR_GOOGLE_API_KEY&language=en";
    }

    /**
     * A Place Details lookup by place id; the id is inserted without encoding and the reply
     * language is fixed to English.
     */
    public static String getAddrDetail(String paramString) {
        return GOOGLE_API + "/maps/api/place/details/json?placeid=" + paramString + "&key=YOUR_GOOGLE_API_KEY&language=en";
    }

    //	百度逆地理编码接口
    public static String getBaiduApiWeb() {
        // The string ends with location= and no value, so the caller must append the coordinates
        // directly; the ak key and the callback=renderReverse parameter are built into it.
        return BAIDU_API + "/geocoder/v2/?ak=YOUR_BAIDU_AK&callback=renderReverse&location=";
    }


    //	获取国际区号码表
    public static String getAreaCode() {
        // Like every appapi.php builder below, the returned string already opens its query with ?,
        // so a caller adding parameters appends them with &.
        return ROOT_URL + "/appapi.php?c=Config&a=getNationalPhone";

    }

    //	  获取app配置
    public static String getNetInfos() {
        // ROOT_URL is read on each call, but it holds whatever yxz.root held when the class was
        // initialized.
        return ROOT_URL + "/appapi.php?c=Config&a=index";

    }

    //	获取全屏广告
    public static String getAdvImg() {
        return ROOT_URL + "/appapi.php?c=Adver&a=app_fullscreen_get";

    }

    //	全屏广告数据统计
    public static String data_collect() {
        return ROOT_URL + "/appapi.php?c=Adver&a=app_fullscreen_data_collect";

    }

    //	按坐标或者位置名获取城市名和坐标
    public static String getAreaInfos() {
        // The app's own server resolves the city, unlike getGoogleLatLng, which queries GOOGLE_API
        // directly.
        return ROOT_URL + "/appapi.php?c=Config&a=getLocationCity";

    }

    //	地址搜索提示
    public static String SearchAddress() {
        // Suggestions come from the Map controller on ROOT_URL; getGoogleApiWeb is the method that
        // goes straight to Google Places.
        return ROOT_URL + "/appapi.php?c=Map&a=suggestion";

    }

    //	获取登入后的用户里信息
    public static String getUserCenter() {
        // Uses action my; getUserCenter_new below differs only in asking for my_new.
        return ROOT_URL + "/appapi.php?c=My&a=my";

    }

    //	获取登入后的用户里信息
    public static String getUserCenter_new() {
        return ROOT_URL + "/appapi.php?c=My&a=my_new";

    }


    //	微信通知接口
    public static String getUserCenter_new2() {
        // Points at a PHP script under /source instead of appapi.php and has no query, so the
        // first added parameter needs ? instead of &. weiXinPaySuccess2 returns the same address.
        return ROOT_URL + "/source/appapi_weixin_notice.php";

    }


    //	获取用户的配送地址
    public static String getAddress() {

        return ROOT_URL + "/appapi.php?c=My&a=adress";

    }

    //	地址地图数据
    public static String getAllCityList() {
        return ROOT_URL + "/appapi.php?c=My&a=adres_map";

    }

    //	快店首页
    public static String new_KD_new() {

        // Uses the Shop_new controller; new_KD below asks the older Shop controller for the same
        // index action.
        return ROOT_URL + "/appapi.php?c=Shop_new&a=index";
    }

    //	快店
    public static String new_KD() {

        return ROOT_URL + "/appapi.php?c=Shop&a=index";
    }

    //	餐饮列表
    public static String getNewMealList() {

        return ROOT_URL + "/appapi.php?c=Foodshop&a=index";
    }

    //	快店店铺
    public static String new_KD2() {

        // Identical to new_KD8, so any change to this ajax_shop address has to be made in both.
        return ROOT_URL + "/appapi.php?c=Shop_new&a=ajax_shop";
    }

    //	快店商品
    public static String new_KD3() {

        // Uses the Shop controller; new_KDinfo requests ajax_goods from Shop_new instead.
        return ROOT_URL + "/appapi.php?c=Shop&a=ajax_goods";
    }

    //	快店购物车
    public static String new_KD4() {

        return ROOT_URL + "/appapi.php?c=Shop&a=ajax_cart";
    }

    //	快店下单
    public static String new_KD5() {

        // Same address as saveOrder further down.
        return ROOT_URL + "/appapi.php?c=Shop&a=save_order";
    }

    //	快店
    public static String new_KD6() {

        // Sends action ajaxShop to Shop, which is not the ajax_shop action that new_KD2 and
        // new_KD8 send to Shop_new.
        return ROOT_URL + "/appapi.php?c=Shop&a=ajaxShop";
    }

    //	快店店铺
    public static String new_KD8() {

        return ROOT_URL + "/appapi.php?c=Shop_new&a=ajax_shop";
    }

    //	按分类获取快店商品
    public static String new_KD9() {

        return ROOT_URL + "/appapi.php?c=Shop_new&a=getGoodsBySortId";
    }

    //	美食
    public static String new_meal() {

        return ROOT_URL + "/appapi.php?c=Foodshop&a=home";
    }

    //	美食
    public static String new_meal2() {

        return ROOT_URL + "/appapi.php?c=Foodshop&a=shop";
    }

    //	美食
    public static String new_cainixihuan_meal() {

        return ROOT_URL + "/appapi.php?c=Foodshop&a=ajaxList";
    }

    //	快店列表
    public static String new_cainixihuan_kd() {

        // Same address as new_cainixihuan2; new_cainixihuan sends ajax_list to Shop instead.
        return ROOT_URL + "/appapi.php?c=Shop_new&a=ajax_list";
    }

    //	酒店
    public static String new_cainixihuan_hotel() {

        return ROOT_URL + "/appapi.php?c=Hotel&a=ajaxList";
    }

    //	酒店
    public static String new_hotel() {

        return ROOT_URL + "/appapi.php?c=Hotel&a=hotel_list";
    }

    //	预约搜索
    public static String yuYueSearch() {

        return ROOT_URL + "/appapi.php?c=Search&a=appoint";
    }


    //	添加或者编辑地址
    public static String AddorModifyAddress() {

        return ROOT_URL + "/appapi.php?c=My&a=edit_adress";
    }

    //	删除地址
    public static String deleteAddress() {

        return ROOT_URL + "/appapi.php?c=My&a=del_adress";
    }

    //	获取地址详情
    public static String getAddressInfos() {

        return ROOT_URL + "/appapi.php?c=My&a=adress_show";
    }


    //	删除购物车子商品
    public static String deletesubpackage() {

        return ROOT_URL + "/appapi.php?c=Shop&a=delCart";
    }

    //	获取所有城市列表
    public static String getCityList() {

        return ROOT_URL + "/appapi.php?c=Changecity&a=index";
    }

    //	分类信息
    public static String getFeiLeiInfos() {
        return ROOT_URL + "/appapi.php?c=Home&a=zcategorys";
    }


    //	资讯标题
    public static String getTopTitle() {
        // Starts its query with g=Appapi ahead of c and a, as getListTitle does for the news list
        // on the same Appnews controller.
        return ROOT_URL + "/appapi.php?g=Appapi&c=Appnews&a=index";
    }

    //	团购主页
    public static String getNewGroup() {
        return ROOT_URL + "/appapi.php?c=Group&a=main_page";
    }


    //	首页数据
    public static String getShouYeAllInfos() {
        // Uses action index; getShouYeAllInfosNew asks Home for index_version_two instead.
        return ROOT_URL + "/appapi.php?c=Home&a=index";
    }


    //	首页 new
    public static String getShouYeAllInfosNew() {
        return ROOT_URL + "/appapi.php?c=Home&a=index_version_two";
    }


    //	获取小区列表
    public static String getCommunityList() {
        // Includes g=Appapi, while getCommnunitySearchInfos on the same House controller does not.
        return ROOT_URL + "/appapi.php?g=Appapi&c=House&a=index";
    }

    //	搜索小区
    public static String getCommnunitySearchInfos() {
        return ROOT_URL + "/appapi.php?c=House&a=lbs_search";
    }

    //	发送验证码
    public static String GetVaildCode() {
        // Uses the Login controller; checkVaildCode sends verifyCode to the same controller.
        return ROOT_URL + "/appapi.php?c=Login&a=sendCode";
    }

    //	//验证验证码是否正确
    public static String checkVaildCode() {
        return ROOT_URL + "/appapi.php?c=Login&a=verifyCode";
    }

    //	//	验证微信登录
    public static String validWeiXinLogin() {
        return ROOT_URL + "/appapi.php?c=Login&a=weixin_login";
    }


    //	//	手机号登入
    public static String getLogin() {
        return ROOT_URL + "/appapi.php?c=Login&a=login";
    }


    //	//	扫码订单
    public static String codePoll() {
        // Uses the ScanPay controller, which getCode also uses for its get_payid action.
        return ROOT_URL + "/appapi.php?c=ScanPay&a=scan_order";
    }


    //	//第三方登入
    public static String thirdPlatformLogin() {
        return ROOT_URL + "/appapi.php?c=Login&a=platform_login";
    }

    //	//忘记密码
    public static String updatePassword() {
        return ROOT_URL + "/appapi.php?c=Login&a=forget";
    }

    //	按城市名获取城市id
    public static String getCity() {

        return ROOT_URL + "/appapi.php?c=Home&a=get_city_id_by_name";
    }

    public static String hotel_shouye() {

        return ROOT_URL + "/appapi.php?c=Hotel&a=index";
    }


    //	便民服务
    public static String getBianMingData() {

        return ROOT_URL + "/appapi.php?g=Appapi&c=House&a=house_service";
    }

    //	 平台购买活动
    public static String getCZYHData() {

        return ROOT_URL + "/appapi.php?c=Home&a=plat_buy_active";
    }


    //	//	绑定手机号
    public static String BindPhone() {
        return ROOT_URL + "/appapi.php?c=Login&a=bind_user";
    }


    //	配送距离
    public static String getRideRange() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=Service&a=ajax_distance";
    }


    //	 团购列表
    public static String getTuanList() {
        return ROOT_URL + "/appapi.php?c=Group&a=ajaxList";
    }


    //	 热门搜索
    public static String hotSearch() {
        return ROOT_URL + "/appapi.php?c=Search&a=index";
    }


    //	 去支付
    public static String checkPreWeiXinPay() {
        // Uses the Pay controller with action go_pay; getPayWay uses the same controller with
        // a=check.
        return ROOT_URL + "/appapi.php?c=Pay&a=go_pay";
    }


    //	 快店列表
    public static String new_cainixihuan() {
        return ROOT_URL + "/appapi.php?c=Shop&a=ajax_list";
    }

    //	 快店列表
    public static String new_cainixihuan2() {
        // Returns exactly the same address as new_cainixihuan_kd.
        return ROOT_URL + "/appapi.php?c=Shop_new&a=ajax_list";
    }

    //	 获取快店数据
    public static String restore() {
        return ROOT_URL + "/appapi.php?c=Shop&a=getData";
    }


    //	 保存购物车
    public static String lockorder() {
        return ROOT_URL + "/appapi.php?c=Shop&a=saveCart";
    }


    //	 支付
    public static String yhmd() {
        return ROOT_URL + "/appapi.php?c=My&a=pay";
    }


    //	 修改手机号
    public static String modifyPhone() {
        return ROOT_URL + "/appapi.php?c=Login&a=modify_phone";
    }


    //	 获取用户可选的卡列表
    public static String getDisCountCard() {
        // Not the same as getDiscountCard, whose name differs only in the case of one letter and
        // which requests rand_coupon from Home.
        return ROOT_URL + "/appapi.php?g=Appapi&c=My&a=select_card";
    }

    //	 预约分类
    public static String getYuyueFeiLei() {
        return ROOT_URL + "/appapi.php?c=Appoint&a=indexList";
    }

    //	 预约列表
    public static String getYuYueList() {
        return ROOT_URL + "/appapi.php?c=Appoint&a=index";
    }

    //	 团购分类
    public static String getTuanGouThreeFeiLei() {
        return ROOT_URL + "/appapi.php?c=Group&a=index";
    }

    //	 快点分类
    public static String getKuaiDianThreeFeiLei() {
        return ROOT_URL + "/appapi.php?c=Meal_list&a=indexList";
    }


    //	 我的钱包
    public static String getMyWalletInfos() {
        return ROOT_URL + "/appapi.php?c=My&a=my_wallet";
    }


    //	 猜你喜欢
    public static String getCaiNiXiHuan() {
        return ROOT_URL + "/appapi.php?c=Home_like&a=index";
    }


    //	 小区首页
    public static String getCommunityFirstPageData() {
        return ROOT_URL + "/appapi.php?c=House&a=village_index";
    }

    //	小区电话
    public static String getCommnityPhoneData() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House&a=house_phone";
    }

    //	 小区游客
    public static String wanziYang() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House&a=village_tourist";
    }


    //	 发布购买信息
    public static String buyUrl() {
        return ROOT_URL + "/appapi.php?c=Service&a=publish_buy_data";
    }

    //	 附近门店
    public static String getOneStoreInfo() {
        return ROOT_URL + "/appapi.php?c=Shop_new&a=near_offline_shop";
    }


    //	 获取地址的坐标
    public static String getGoogleLocation() {
        // Resolves a place id through the server's Map controller, whereas getAddrDetail sends the
        // place id straight to Google.
        return ROOT_URL + "/appapi.php?c=Map&a=getAddressByPlaceId";
    }


    //	 快店订单列表
    public static String getKDList() {
        return ROOT_URL + "/appapi.php?c=Shop&a=order_list";
    }

    //	 快店订单详情
    public static String getKDSingle() {
        return ROOT_URL + "/appapi.php?c=Shop&a=order_detail";
    }

    //	账户管理信息
    public static String getAccountManagerInfos() {
        return ROOT_URL + "/appapi.php?c=My&a=account_management";
    }

    //	修改昵称
    public static String ModifyName() {
        return ROOT_URL + "/appapi.php?c=My&a=username";
    }

    //	修改生日
    public static String changeAge() {
        return ROOT_URL + "/appapi.php?c=My&a=birthday";
    }

    //	配送计费
    public static String changePoint() {
        return ROOT_URL + "/appapi.php?c=Service&a=deliver_count";
    }

    //	货物重量信息
    public static String service_weight_info() {
        return ROOT_URL + "/appapi.php?c=Service&a=service_weight_info";
    }

    //	发布配置
    public static String changeSHAddress() {
        return ROOT_URL + "/appapi.php?c=Service&a=publish_config";
    }


    //	发布帮我送信息
    public static String deleveryUrl() {
        return ROOT_URL + "/appapi.php?c=Service&a=publish_give_data";
    }


    //	切换自提地址
    public static String changeAddress() {
        return ROOT_URL + "/appapi.php?c=My&a=select_area";
    }


    //	获取自提地址
    public static String getZiTiAddressInfos() {
        return ROOT_URL + "/appapi.php?c=My&a=pick_address";
    }

    //	邻里帖子点赞
    public static String dianzan() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_bbs&a=bbs_aricele_zan";
    }

    //	邻里帖子详情
    public static String refreshone() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_bbs&a=aricle_info";
    }

    //	帮我买的详情
    public static String helpmebuydetail() {
        return ROOT_URL + "/appapi.php?c=Service&a=publish_detail";
    }


    //	获取优惠券
    public static String getPTDisCountCard() {
        // Requests select_coupon; getDiscount requests new_select_coupon from the same My
        // controller, and both include g=Appapi.
        return ROOT_URL + "/appapi.php?g=Appapi&c=My&a=select_coupon";
    }


    //	邻里社区
    public static String getLinliData() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House_bbs&a=index";
    }

    //	打包页面数据
    public static String getWebViewData() {
        return ROOT_URL + "/appapi.php?c=Packapp&a=pack_all";
    }


    //	快店添加
    public static String fendai() {
        return ROOT_URL + "/appapi.php?c=Shop&a=addNew";
    }


    //	快店全部数据
    public static String fendaipooling() {
        return ROOT_URL + "/appapi.php?c=Shop&a=ajaxAll";
    }

    //	帮我买分类列表
    public static String helpmebuy() {
        return ROOT_URL + "/appapi.php?c=Service&a=cat_list";
    }

    //设置支付密码
    public static String setPsw() {
        return ROOT_URL + "/appapi.php?c=My&a=set_passwd";
    }

    //	添加收藏
    public static String addShouCang() {
        return ROOT_URL + "/appapi.php?c=Group&a=group_collect";
    }


    //	条码获取商品名
    public static String doSearch() {
        return ROOT_URL + "/appapi.php?c=Shop_new&a=barcodeGetName";
    }


    //	签到
    public static String qiandao() {
        return ROOT_URL + "/appapi.php?c=My&a=sign";
    }

    //	获取团购的详情
    public static String getNewGroupData() {
        return ROOT_URL + "/appapi.php?c=Group&a=detail";
    }

    // //	支付宝签名
    public static String aliPay() {
        // Requests a signature from the server; the matching callback address is app_alipay_back
        // below.
        return ROOT_URL + "/appapi.php?c=Pay&a=alipay_sign";
    }


    //	 支付宝回调
    public static String app_alipay_back() {
        return ROOT_URL + "/appapi.php?c=Pay&a=app_alipay_back";
    }

    //	获取支付id
    public static String getCode() {
        return ROOT_URL + "/appapi.php?c=ScanPay&a=get_payid";
    }


    //	//	获取开门的列表
    public static String getLockList() {
        return ROOT_URL + "/appapi.php?c=Login&a=door_list";

    }

    //	运费
    public static String getFreight() {
        return ROOT_URL + "/appapi.php?c=Group&a=get_express_fee";
    }

    //	//	支付方式检查
    public static String getPayWay() {
        return ROOT_URL + "/appapi.php?c=Pay&a=check";
    }


    //	//获取团购搜索
    public static String tuanGouSearch() {
        return ROOT_URL + "/appapi.php?c=Search&a=group";
    }

    //	//微信支付成功回调
    public static String weiXinPaySuccess() {
        // Includes g=Appapi, unlike app_alipay_back. It is a different address from
        // weiXinPaySuccess2, which targets the /source notice script.
        return ROOT_URL + "/appapi.php?g=Appapi&c=Pay&a=app_weixin_back";
    }


    //	//微信支付成功回调
    public static String weiXinPaySuccess2() {
        // Same address as getUserCenter_new2, with no query string.
        return ROOT_URL + "/source/appapi_weixin_notice.php";
    }


    //	//	首页轮播
    public static String getMainPage() {
        return ROOT_URL + "/appapi.php?c=Home&a=slider";
    }


    //	团购下单
    public static String createOrder() {
        return ROOT_URL + "/appapi.php?c=Group&a=buy";
    }

    //	商城商品
    public static String GOODSTAG() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=Home_like&a=mallGoods";
    }

    //	快店评价
    public static String KD_Pj() {
        return ROOT_URL + "/appapi.php?c=Shop&a=ajax_reply";
    }

    //	优惠券列表
    public static String coupon_list() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=Shop&a=coupon_list";
    }

    //	已领取优惠券
    public static String getallcoupon_list() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=Shop&a=had_pull";
    }

    //	随机优惠券
    public static String getDiscountCard() {
        // Uses the Home controller; see getDisCountCard, whose name differs only in letter case.
        return ROOT_URL + "/appapi.php?c=Home&a=rand_coupon";
    }

    //	开门失败和成功回调接口
    public static String afertOpenSuccess() {
        return ROOT_URL + "/appapi.php?c=Login&a=open_door_notice";
    }

    //	周边商家
    public static String searchAroundMers() {
        return ROOT_URL + "/appapi.php?c=Merchant&a=around";
    }

    //	获取扫一扫商品店铺名
    public static String doSearchGoods() {
        return ROOT_URL + "/appapi.php?c=Shop_new&a=shop_barcode_search";
    }

    //	团购酒店
    public static String GROUPHOTEL() {
        return ROOT_URL + "/appapi.php?c=Group&a=hotel";
    }

    //	注册
    public static String Regist() {
        return ROOT_URL + "/appapi.php?c=Login&a=register";
    }

    //	关于我们
    public static String aboutUs() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=Appintro&a=index";
    }

    //	身份认证
    public static String authentication() {
        return ROOT_URL + "/appapi.php?c=Service&a=authentication";
    }

    //	门店订单
    public static String btn() {
        return ROOT_URL + "/appapi.php?c=My&a=store_order";
    }

    //	选择小区
    public static String chooseHuHao() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House&a=village_list";
    }

    //	小区店铺列表
    public static String getCaiNiXiHuanForSheQu() {
        return ROOT_URL + "/appapi.php?c=House&a=village_shop_list";
    }

    //	平台推荐
    public static String getCaiNiXiHuanNew() {
        return ROOT_URL + "/appapi.php?c=Home&a=plat_recommend";
    }

    //	团购店铺
    public static String getDianPuData() {
        return ROOT_URL + "/appapi.php?c=Group&a=shop";
    }

    //	选择优惠券
    public static String getDiscount() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=My&a=new_select_coupon";
    }

    //	快点列表
    public static String getKuaiDianList() {
        return ROOT_URL + "/appapi.php?c=Meal_list&a=index";
    }

    //	获取语言包
    public static String getLangPackage() {
        return ROOT_URL + "/appapi.php?c=Lang&a=get";
    }

    //	资讯列表
    public static String getListTitle() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=Appnews&a=news";
    }

    //	商家会员卡
    public static String getMerchant_card() {
        return ROOT_URL + "/appapi.php?c=Shop_new&a=merchant_card";
    }

    //	小区我的页面
    public static String getMineMainPageForCommunite() {
        return ROOT_URL + "/appapi.php?g=Appapi&c=House&a=village_my";
    }

    //	拼团详情
    public static String getPGroupData() {
        return ROOT_URL + "/appapi.php?c=Group&a=group_pin_detail";
    }

    //	团购评论
    public static String getPingLunData() {
        return ROOT_URL + "/appapi.php?c=Group&a=feedback";
    }

    //	团购图文详情
    public static String getTuWenData() {
        return ROOT_URL + "/appapi.php?c=Group&a=detail_content";
    }

    //	用户定位
    public static String getUserLocation() {
        return ROOT_URL + "/appapi.php?c=Shop_new&a=lbs_location";
    }

    //	检查团购分类
    public static String getW() {
        return ROOT_URL + "/appapi.php?c=Search&a=check_group_category";
    }

    //	酒店下单前
    public static String hotel_before_buy() {
        // Paired with hotel_buy; both use the Group controller, not the Hotel controller that
        // hotel_search uses.
        return ROOT_URL + "/appapi.php?c=Group&a=hotel_before_buy";
    }

    //	酒店下单
    public static String hotel_buy() {
        return ROOT_URL + "/appapi.php?c=Group&a=hotel_buy";
    }

    //	酒店搜索
    public static String hotel_search() {
        return ROOT_URL + "/appapi.php?c=Hotel&a=hotel_search";
    }

    //	酒店搜索
    public static String hotel_search2() {
        // Uses action ajax_search_hotel, which is separate from the hotel_search action that
        // hotel_search sends to the same controller.
        return ROOT_URL + "/appapi.php?c=Hotel&a=ajax_search_hotel";
    }

    //	酒店库存
    public static String hotel_stock() {
        return ROOT_URL + "/appapi.php?c=Group&a=ajax_get_trade_hotel_stock";
    }

    //	快点搜索
    public static String kuaiDianSearch() {
        return ROOT_URL + "/appapi.php?c=Search&a=meal";
    }

    //	百度坐标转国测局坐标
    public static String locationChange() {
        // The coordinate conversion is done on the server, by the Map controller.
        return ROOT_URL + "/appapi.php?c=Map&a=baiduToGcj02";
    }

    //	快店商品
    public static String new_KDinfo() {
        // The Shop_new counterpart of the Shop ajax_goods address that new_KD3 returns.
        return ROOT_URL + "/appapi.php?c=Shop_new&a=ajax_goods";
    }

    //	充值
    public static String recharge() {
        return ROOT_URL + "/appapi.php?c=Recharge&a=index";
    }

    //	举报
    public static String report() {
        return ROOT_URL + "/appapi.php?c=Lang&a=report";
    }

    //	快店下单
    public static String saveOrder() {
        // Duplicates new_KD5; both resolve to save_order on Shop.
        return ROOT_URL + "/appapi.php?c=Shop&a=save_order";
    }

    //	快店搜索
    public static String shop_search() {
        return ROOT_URL + "/appapi.php?c=Shop_new&a=shop_search";
    }

    //	快店专题
    public static String shop_subject() {
        // Uses the Shop_new controller, like shop_search above.
        return ROOT_URL + "/appapi.php?c=Shop_new&a=shop_subject";
    }
}
