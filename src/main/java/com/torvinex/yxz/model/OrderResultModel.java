/*
 * Plain holder of values with a getter and setter for each field and no validation or logic, so
 * any rule linking fields, such as a count staying between min_num and max_num, belongs to
 * callers. Most fields are strings or primitives. Nested data sits in lists of other model types,
 * plus one raw Gson JsonObject. Getters return exactly what was stored, so a list fetched through
 * a getter is the same object this holder keeps, and changes made through it show here.
 */
package com.torvinex.yxz.model;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class OrderResultModel {
    /**
     * Declared as ArrayList rather than List, so setPic_arr only accepts an ArrayList and
     * getPic_arr hands back that concrete type.
     */
    private ArrayList<BannerModel> pic_arr;
    private String name;
    private String content;
    private String store_id;
    private String goods_id;
    /**
     * Held as a String, unlike the int stock_num, so a caller needing a number must parse it and
     * handle null or non-numeric text; reply_count is the same.
     */
    private String sell_count;
    private String reply_count;
    private String unit;
    private List<OrderUnitFatherModel> spec_list;
    /**
     * Raw Gson tree with no typed model behind it: callers read its members by key and must allow
     * for null when it was never set.
     */
    private JsonObject list;
    /**
     * Primitive, so it reads 0.0 until set, and a zero price can't be told apart from a missing
     * one; old_price and packing_charge behave the same way.
     */
    private double price;
    /**
     * int, so an unset value reads 0, the same as a real count of zero.
     */
    private int stock_num;
    private List<PeiCanModel> properties_list;
    /**
     * Read through two getters, is_seckill_price() and isIs_seckill_price(), which both return
     * this field; setIs_seckill_price is the only writer, and it reads false until set.
     */
    private boolean is_seckill_price;
    private double old_price;
    private String des;
    /**
     * Nothing here ties max_num to min_num, so a caller that needs min_num <= max_num has to check
     * it itself; both read 0 when unset.
     */
    private int max_num;
    private int min_num;
    private int limit_type;
    private String share_url;
    private String share_image;
    private String share_content;
    private String share_title;
    private int store_theme;
    private String sort_id;
    private String image;
    /**
     * Starts null, not empty, so iterate only after a null check.
     */
    private List<FGoodFatherModel> subsidiary_piece;
    private String describe;
    /**
     * Stored as given and not derived from pic_arr, so it can disagree with the list's real
     * contents.
     */
    private boolean pic_empty;
    private String share_wx;
    private double packing_charge;
    private int is_new;
    private ShareWXModel share_wx_info;

    public ShareWXModel getShare_wx_info() {
        return share_wx_info;
    }

    public void setShare_wx_info(ShareWXModel share_wx_info) {
        this.share_wx_info = share_wx_info;
    }

    public double getPacking_charge() {
        return packing_charge;
    }

    public void setPacking_charge(double packing_charge) {
        this.packing_charge = packing_charge;
    }

    public String getShare_wx() {
        return share_wx;
    }

    public void setShare_wx(String share_wx) {
        this.share_wx = share_wx;
    }

    public boolean isPic_empty() {
        return pic_empty;
    }

    public void setPic_empty(boolean pic_empty) {
        this.pic_empty = pic_empty;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    /**
     * Returns the held list reference, so edits to it change this object's state too.
     */
    public List<FGoodFatherModel> getSubsidiary_piece() {
        return subsidiary_piece;
    }

    public void setSubsidiary_piece(List<FGoodFatherModel> subsidiary_piece) {
        this.subsidiary_piece = subsidiary_piece;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getSort_id() {
        return sort_id;
    }

    public void setSort_id(String sort_id) {
        this.sort_id = sort_id;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public int getStore_theme() {
        return store_theme;
    }

    public void setStore_theme(int store_theme) {
        this.store_theme = store_theme;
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

    public int getLimit_type() {
        return limit_type;
    }

    public void setLimit_type(int limit_type) {
        this.limit_type = limit_type;
    }

    public int getMin_num() {
        return min_num;
    }

    public void setMin_num(int min_num) {
        this.min_num = min_num;
    }

    public int getIs_new() {
        return is_new;
    }

    public void setIs_new(int is_new) {
        this.is_new = is_new;
    }

    public double getOld_price() {
        return old_price;
    }

    public void setOld_price(double old_price) {
        this.old_price = old_price;
    }

    /**
     * Returns the same value as isIs_seckill_price(), so either reader gives identical results.
     */
    public boolean is_seckill_price() {
        return is_seckill_price;
    }

    public int getMax_num() {
        return max_num;
    }

    public void setMax_num(int max_num) {
        this.max_num = max_num;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public boolean isIs_seckill_price() {
        return is_seckill_price;
    }

    public void setIs_seckill_price(boolean is_seckill_price) {
        this.is_seckill_price = is_seckill_price;
    }

    public int getStock_num() {
        return stock_num;
    }

    public void setStock_num(int stock_num) {
        this.stock_num = stock_num;
    }

    public List<PeiCanModel> getProperties_list() {
        return properties_list;
    }

    public void setProperties_list(List<PeiCanModel> properties_list) {
        this.properties_list = properties_list;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public JsonObject getList() {
        return list;
    }

    public void setList(JsonObject list) {
        this.list = list;
    }

    public List<OrderUnitFatherModel> getSpec_list() {
        return spec_list;
    }

    public void setSpec_list(List<OrderUnitFatherModel> spec_list) {
        this.spec_list = spec_list;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getSell_count() {
        return sell_count;
    }

    public void setSell_count(String sell_count) {
        this.sell_count = sell_count;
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

    public ArrayList<BannerModel> getPic_arr() {
        return pic_arr;
    }

    public void setPic_arr(ArrayList<BannerModel> pic_arr) {
        this.pic_arr = pic_arr;
    }
}
