/*
 * Holds one shop's details as plain fields, each with its own getter and setter, and no method
 * reads or changes any field but its own. Nested data such as sharing info, time slots, products,
 * categories, coupons and tickets is held as references to other model objects. Setters store the
 * reference they are given and getters return that same reference, so a list edited elsewhere
 * changes this object too. There is no constructor logic, so every field keeps the Java default
 * (null, 0, 0.0 or false) until its setter runs, and setters may be called in any order.
 */
package com.torvinex.yxz.model;

import java.util.ArrayList;
import java.util.List;

/**
 * @描述:商家信息结果model
 */
public class ShopInFoResultModel {
    /**
     * A plain String kept apart from share_wx_info; the class doesn't link the two or keep them
     * consistent.
     */
    private String share_wx;
    /**
     * Null until setShare_wx_info runs, so a caller must check for null before reading any of its
     * parts.
     */
    private ShareWXModel share_wx_info;//share_wx_info.path 对应的是分享给好友的小程序页面链接
                                       // share_wx_info.title				微信等分享的标题
                                       //share_wx_info.image			    微信的分享图片
                                       //share_wx_info.intro				微信等分享的描述
                                       //share_wx_info.appid			    小程序的appid
    private ArrayList<String>auth_files;//3证4证
    /**
     * Like auth_files, typed as ArrayList, so its setter accepts only that class and not, for
     * example, the result of List.of(); coupon_list and ticket_list further down are typed as List
     * instead.
     */
    private ArrayList<String> images;//第5张图
    /**
     * Entries stay in the order they were set; nothing here sorts them or checks how many have
     * their current flag set.
     */
    private ArrayList<TimeArrModel>time_arr;
    private NextTimeModel next_time;
    /**
     * A primitive, so an unset value reads as false; its getter is isIs_booking because the
     * JavaBean is prefix is added to the full field name.
     */
    private boolean is_booking;//预约
    private AgeModel check_age_object;
    private HotModel cat_hot;
    private HotModel cat_discount;
    /**
     * An int rather than a boolean: it reads 0 until set, and the class gives no value any
     * meaning, so callers decide which numbers they treat as closed.
     */
    private int is_close;//关闭
    private ArrayList<KDGoodsFatherModel>product_list;
    private SJRecommendModel shop_showcase;
    private ArrayList<cModel>category_list;
    /**
     * shop_subject_pic and image are separate Strings; setting one doesn't touch the other.
     */
    private String shop_subject_pic;//头像
    private String image;
    private String share_title;
    private String share_content;
    private String share_image;
    private String share_url;
    private String kefu_url;
    private String time;
    /**
     * Counts here are Strings and need parsing before arithmetic; Integer.parseInt(null) throws
     * NumberFormatException, and null is what the getter returns until the setter runs.
     */
    private String reply_deliver_count;
    /**
     * A double, so an unset score reads 0.0 and can't be told apart from a real score of zero.
     */
    private double reply_deliver_score;
    private String reply_count;
    private String name;//商家名
    private String store_notice;//公告
    private String txt_info;
    private String star;
    /**
     * Also a String, like star above and goods_count below, so numeric sorting or summing needs a
     * parse first.
     */
    private String month_sale_count;//销量
    private String is_new;
    private boolean delivery;
    private String goods_count;
    private String wxapp_qrcode;//小程序码
    private String delivery_time;//营业时间
    /**
     * Holds the code as a String, so compare it with equals("0") or equals("1"), not with == and
     * not against the int 0 or 1.
     */
    private String send_time_type;// 0营业时间内配送 1只限时间配送
    private String delivery_time_type;
    /**
     * Money fields are doubles, so sums carry binary rounding: 0.1 + 0.2 gives
     * 0.30000000000000004, and totals shown to users may need rounding to two places.
     */
    private double delivery_price;//起送价
    private double delivery_money;//配送费
    private double extra_price;
    /**
     * A primitive that defaults to false when never set; deliver_type below is a separate int, and
     * nothing here keeps the two in step.
     */
    private boolean delivery_system;// true 商家配送  false 平台配送
    /**
     * Reads 0 until set, and the setter stores any int without a range check.
     */
    private int pick;// 1 开启自提 0 未开启自提
    private String pack_alias;//打包费
    private String freight_alias;
    /**
     * Typed as List, so any implementation can be set; if an unmodifiable list is set, later add
     * or remove calls on the returned list throw UnsupportedOperationException.
     */
    private List<CouponModel>coupon_list;
    private List<TicketModel>ticket_list;
    private String store_id;
    private int is_self;
    private String phone;//电话
    /**
     * lng and lat default to 0.0, so an unset location reads as the point 0,0 rather than as
     * missing.
     */
    private double lng;
    private double lat;
    /**
     * isverify, store_theme and openclassfyindex below are ints stored as given, reading 0 until
     * set.
     */
    private int isverify;
    private int store_theme;
    private String adress;//地址
    private int openclassfyindex;
    /**
     * Stored independently of delivery_system above; changing one doesn't update the other.
     */
    private int deliver_type;//0商城配送 1商家配送
    /**
     * Colour values are kept as raw Strings; nothing here checks their format.
     */
    private String shop_fitment_color;
    private String shop_fitment_front_color;
    /**
     * Stored independently of is_close; the class neither clears it nor requires it when is_close
     * changes.
     */
    private String close_reason;//关闭原因

    public String getShare_wx() {
        return share_wx;
    }

    public void setShare_wx(String share_wx) {
        this.share_wx = share_wx;
    }

    public ShareWXModel getShare_wx_info() {
        return share_wx_info;
    }

    public void setShare_wx_info(ShareWXModel share_wx_info) {
        this.share_wx_info = share_wx_info;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to it changes what later calls return.
     */
    public ArrayList<String> getAuth_files() {
        return auth_files;
    }

    /**
     * Keeps the caller's list; later changes the caller makes to it show through getAuth_files.
     */
    public void setAuth_files(ArrayList<String> auth_files) {
        this.auth_files = auth_files;
    }


    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }

    public ArrayList<TimeArrModel> getTime_arr() {
        return time_arr;
    }

    public void setTime_arr(ArrayList<TimeArrModel> time_arr) {
        this.time_arr = time_arr;
    }

    public NextTimeModel getNext_time() {
        return next_time;
    }

    public void setNext_time(NextTimeModel next_time) {
        this.next_time = next_time;
    }

    /**
     * Boolean getters take the is prefix on the whole field name, as isDelivery and
     * isDelivery_system do further down.
     */
    public boolean isIs_booking() {
        return is_booking;
    }

    public void setIs_booking(boolean is_booking) {
        this.is_booking = is_booking;
    }

    public AgeModel getCheck_age_object() {
        return check_age_object;
    }

    public void setCheck_age_object(AgeModel check_age_object) {
        this.check_age_object = check_age_object;
    }

    public HotModel getCat_hot() {
        return cat_hot;
    }

    public void setCat_hot(HotModel cat_hot) {
        this.cat_hot = cat_hot;
    }

    public HotModel getCat_discount() {
        return cat_discount;
    }

    public void setCat_discount(HotModel cat_discount) {
        this.cat_discount = cat_discount;
    }

    /**
     * Returns the raw int; callers compare it to their own values, since no helper here turns it
     * into a boolean.
     */
    public int getIs_close() {
        return is_close;
    }

    public void setIs_close(int is_close) {
        this.is_close = is_close;
    }

    public ArrayList<KDGoodsFatherModel> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(ArrayList<KDGoodsFatherModel> product_list) {
        this.product_list = product_list;
    }

    public SJRecommendModel getShop_showcase() {
        return shop_showcase;
    }

    public void setShop_showcase(SJRecommendModel shop_showcase) {
        this.shop_showcase = shop_showcase;
    }

    public ArrayList<cModel> getCategory_list() {
        return category_list;
    }

    public void setCategory_list(ArrayList<cModel> category_list) {
        this.category_list = category_list;
    }

    public String getShop_subject_pic() {
        return shop_subject_pic;
    }

    public void setShop_subject_pic(String shop_subject_pic) {
        this.shop_subject_pic = shop_subject_pic;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_content() {
        return share_content;
    }

    public void setShare_content(String share_content) {
        this.share_content = share_content;
    }

    public String getShare_image() {
        return share_image;
    }

    public void setShare_image(String share_image) {
        this.share_image = share_image;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public String getKefu_url() {
        return kefu_url;
    }

    public void setKefu_url(String kefu_url) {
        this.kefu_url = kefu_url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getReply_deliver_count() {
        return reply_deliver_count;
    }

    public void setReply_deliver_count(String reply_deliver_count) {
        this.reply_deliver_count = reply_deliver_count;
    }

    public double getReply_deliver_score() {
        return reply_deliver_score;
    }

    public void setReply_deliver_score(double reply_deliver_score) {
        this.reply_deliver_score = reply_deliver_score;
    }

    public String getReply_count() {
        return reply_count;
    }

    public void setReply_count(String reply_count) {
        this.reply_count = reply_count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStore_notice() {
        return store_notice;
    }

    public void setStore_notice(String store_notice) {
        this.store_notice = store_notice;
    }

    public String getTxt_info() {
        return txt_info;
    }

    public void setTxt_info(String txt_info) {
        this.txt_info = txt_info;
    }

    public String getStar() {
        return star;
    }

    public void setStar(String star) {
        this.star = star;
    }

    public String getMonth_sale_count() {
        return month_sale_count;
    }

    public void setMonth_sale_count(String month_sale_count) {
        this.month_sale_count = month_sale_count;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    /**
     * Reads false until setDelivery runs.
     */
    public boolean isDelivery() {
        return delivery;
    }

    public void setDelivery(boolean delivery) {
        this.delivery = delivery;
    }

    public String getGoods_count() {
        return goods_count;
    }

    public void setGoods_count(String goods_count) {
        this.goods_count = goods_count;
    }

    public String getWxapp_qrcode() {
        return wxapp_qrcode;
    }

    public void setWxapp_qrcode(String wxapp_qrcode) {
        this.wxapp_qrcode = wxapp_qrcode;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
    }

    public String getSend_time_type() {
        return send_time_type;
    }

    public void setSend_time_type(String send_time_type) {
        this.send_time_type = send_time_type;
    }

    public String getDelivery_time_type() {
        return delivery_time_type;
    }

    public void setDelivery_time_type(String delivery_time_type) {
        this.delivery_time_type = delivery_time_type;
    }

    public double getDelivery_price() {
        return delivery_price;
    }

    public void setDelivery_price(double delivery_price) {
        this.delivery_price = delivery_price;
    }

    public double getDelivery_money() {
        return delivery_money;
    }

    public void setDelivery_money(double delivery_money) {
        this.delivery_money = delivery_money;
    }

    public double getExtra_price() {
        return extra_price;
    }

    public void setExtra_price(double extra_price) {
        this.extra_price = extra_price;
    }

    public boolean isDelivery_system() {
        return delivery_system;
    }

    public void setDelivery_system(boolean delivery_system) {
        this.delivery_system = delivery_system;
    }

    /**
     * Returns the stored int unchanged, 0 if never set.
     */
    public int getPick() {
        return pick;
    }

    public void setPick(int pick) {
        this.pick = pick;
    }

    public String getPack_alias() {
        return pack_alias;
    }

    public void setPack_alias(String pack_alias) {
        this.pack_alias = pack_alias;
    }

    public String getFreight_alias() {
        return freight_alias;
    }

    public void setFreight_alias(String freight_alias) {
        this.freight_alias = freight_alias;
    }

    /**
     * Returns the same List reference that was set, or null if setCoupon_list never ran.
     */
    public List<CouponModel> getCoupon_list() {
        return coupon_list;
    }

    public void setCoupon_list(List<CouponModel> coupon_list) {
        this.coupon_list = coupon_list;
    }

    public List<TicketModel> getTicket_list() {
        return ticket_list;
    }

    public void setTicket_list(List<TicketModel> ticket_list) {
        this.ticket_list = ticket_list;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public int getIs_self() {
        return is_self;
    }

    public void setIs_self(int is_self) {
        this.is_self = is_self;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Returns 0.0 until setLng runs; check for that before using the value as a map position.
     */
    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public int getIsverify() {
        return isverify;
    }

    public void setIsverify(int isverify) {
        this.isverify = isverify;
    }

    public int getStore_theme() {
        return store_theme;
    }

    public void setStore_theme(int store_theme) {
        this.store_theme = store_theme;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public int getOpenclassfyindex() {
        return openclassfyindex;
    }

    public void setOpenclassfyindex(int openclassfyindex) {
        this.openclassfyindex = openclassfyindex;
    }

    public int getDeliver_type() {
        return deliver_type;
    }

    public void setDeliver_type(int deliver_type) {
        this.deliver_type = deliver_type;
    }

    public String getShop_fitment_color() {
        return shop_fitment_color;
    }

    public void setShop_fitment_color(String shop_fitment_color) {
        this.shop_fitment_color = shop_fitment_color;
    }

    public String getShop_fitment_front_color() {
        return shop_fitment_front_color;
    }

    public void setShop_fitment_front_color(String shop_fitment_front_color) {
        this.shop_fitment_front_color = shop_fitment_front_color;
    }

    /**
     * Returns null until set, even when is_close says the shop is closed.
     */
    public String getClose_reason() {
        return close_reason;
    }

    public void setClose_reason(String close_reason) {
        this.close_reason = close_reason;
    }
}
