/*
 * Holds one store as used on the store and order screens: display data, delivery prices and
 * ranges, open or closed state, coupons, hot goods, share texts, theme and decoration colors, and
 * two dialog-visibility flags. It is Serializable, so it can be passed whole between screens. Each
 * setter stores its argument exactly as given. Only deliver_name has a non-empty starting value;
 * every other field starts as null, 0 or false until a setter runs.
 */
package com.torvinex.yxz.model;

import java.io.Serializable;
import java.util.List;

public class KDSJModel implements Serializable {
    /**
     * Kept as text and not parsed here.
     */
    private String extra_price;
    private String close_reason;            // 休息状态提示
    private String store_id;
    private String name;                    // 名称
    private String image;                   // 图片
    /**
     * A float, while every price field in this class is a double.
     */
    private float star;                     // 评分
    private double delivery_price;          // 起送费
    private double delivery_money;          // 配送费
    private String range;                   // 配送范围
    /**
     * time and delivery_time are separate strings, each with its own getter and setter.
     */
    private String time;
    private String delivery_time;           // 配送时间
    private String delivery_time_type;      // 配送类型
    private int openclassfyindex;           // 打开分类--1为打开
    private String search_name;             // 全部商品哪里的搜索提示内容
    private String store_notice;            //  详情信息-商家公告
    private int month_sale_count;           // 月售数量
    /**
     * Two separate booleans, each false until set and each with its own setter.
     */
    private boolean delivery;               // 能否配送
    private boolean delivery_system;
    private int is_close;                   // 是否营业--1休息；0营业中
    /**
     * Stored apart from coupon_list and never derived from its size, so the count and the list can
     * disagree.
     */
    private int coupon_count;               // 优惠券数量--有就显示，没有不显示
    private List<CouponModel> coupon_list;  // 优惠券详情数据列表
    private List<GoodsModel> goods_list;    // 热销商品列表
    /**
     * These flags use bean-style accessors, isShowGoodsView and setShowGoodsView, so their
     * property names drop the "is" prefix of the field.
     */
    private boolean isShowGoodsView;        // 多规格弹窗是否显示
    private boolean isShowSonView;          // 商家弹窗是否显示
    private int is_new;
    /**
     * An int flag with no default other than 0.
     */
    private int isverify;

    /**
     * The four share fields are plain strings that no other field in this class feeds.
     */
    private String share_title;// 分享-标题
    private String share_content;// 分享-内容
    private String share_image;// 分享-图片
    private String share_url;// 分享-链接

    private int is_self;// 是否是自营店铺 --1自营
    private int deliver_type;// 配送方式
    /**
     * The only field with a non-empty starting value, which stays in place until setDeliver_name
     * is called; passing null to that setter clears it.
     */
    private String deliver_name = "平台配送";

    /**
     * Color values are kept as strings and are not checked or parsed here.
     */
    private String shop_fitment_color;// 店铺装修颜色
    private String shop_fitment_front_color;// 店铺装修前景颜色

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

    public int getDeliver_type() {
        return deliver_type;
    }

    public void setDeliver_type(int deliver_type) {
        this.deliver_type = deliver_type;
    }

    public int getIs_self() {
        return is_self;
    }

    public void setIs_self(int is_self) {
        this.is_self = is_self;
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

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public String getClose_reason() {
        return close_reason;
    }

    public void setClose_reason(String close_reason) {
        this.close_reason = close_reason;
    }

    public String getExtra_price() {
        return extra_price;
    }

    public void setExtra_price(String extra_price) {
        this.extra_price = extra_price;
    }

    public String getDeliver_name() {
        return deliver_name;
    }

    public void setDeliver_name(String deliver_name) {
        this.deliver_name = deliver_name;
    }

    public int getOpenclassfyindex() {
        return openclassfyindex;
    }

    public void setOpenclassfyindex(int openclassfyindex) {
        this.openclassfyindex = openclassfyindex;
    }

    public String getDelivery_time_type() {
        return delivery_time_type;
    }

    public void setDelivery_time_type(String delivery_time_type) {
        this.delivery_time_type = delivery_time_type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getStore_notice() {
        return store_notice;
    }

    public void setStore_notice(String store_notice) {
        this.store_notice = store_notice;
    }

    public String getSearch_name() {
        return search_name;
    }

    public void setSearch_name(String search_name) {
        this.search_name = search_name;
    }

    public boolean isShowGoodsView() {
        return isShowGoodsView;
    }

    public void setShowGoodsView(boolean showGoodsView) {
        isShowGoodsView = showGoodsView;
    }

    public List<GoodsModel> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<GoodsModel> goods_list) {
        this.goods_list = goods_list;
    }

    public int getIsverify() {
        return isverify;
    }

    public void setIsverify(int isverify) {
        this.isverify = isverify;
    }

    /**
     * Declared among the methods instead of with the other fields; it is an int that defaults to
     * 0.
     */
    private int store_theme;

    public int getStore_theme() {
        return store_theme;
    }

    public void setStore_theme(int store_theme) {
        this.store_theme = store_theme;
    }

    public boolean isShowSonView() {
        return isShowSonView;
    }

    public void setShowSonView(boolean showSonView) {
        isShowSonView = showSonView;
    }

    public boolean isDelivery() {
        return delivery;
    }

    public void setDelivery(boolean delivery) {
        this.delivery = delivery;
    }

    public boolean isDelivery_system() {
        return delivery_system;
    }

    public void setDelivery_system(boolean delivery_system) {
        this.delivery_system = delivery_system;
    }

    public int getIs_close() {
        return is_close;
    }

    public void setIs_close(int is_close) {
        this.is_close = is_close;
    }

    public int getCoupon_count() {
        return coupon_count;
    }

    public void setCoupon_count(int coupon_count) {
        this.coupon_count = coupon_count;
    }

    public float getStar() {
        return star;
    }

    public void setStar(float star) {
        this.star = star;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getMonth_sale_count() {
        return month_sale_count;
    }

    public void setMonth_sale_count(int month_sale_count) {
        this.month_sale_count = month_sale_count;
    }

    public String getDelivery_time() {
        return delivery_time;
    }

    public void setDelivery_time(String delivery_time) {
        this.delivery_time = delivery_time;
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

    public List<CouponModel> getCoupon_list() {
        return coupon_list;
    }

    public void setCoupon_list(List<CouponModel> coupon_list) {
        this.coupon_list = coupon_list;
    }
}
