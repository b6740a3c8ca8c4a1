/*
 * Holds one goods item as sent for the listing, cart and search screens, and can be serialized and
 * shown as an entry in a multi-type list. Fields fall into listing data, cart data with the
 * product_ prefix, and search-result data, so one instance often fills only one group and leaves
 * the rest null or zero. Setters store what they are given, except the two type lists, which copy
 * into lists owned by this object. getItemType returns the same constant for every instance, so
 * any list that uses this model gives each goods row the main-list item type.
 */
package com.torvinex.yxz.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.torvinex.yxz.business.FoodAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class KDGoodsModel implements Serializable, MultiItemEntity {

    // 商品删除时使用---自定义---
    private boolean isModifyChoosed = true;
    private boolean isDeleteChoose = false;


    // 搜索 + 首页 + 美食分类
    private String image;                   // 图片
    /**
     * Kept as text; this class neither parses nor formats it.
     */
    private String extra_price;
    private String describe;                // 描述
    private String name;                    // 名称
    private double price;                   // 价格
    private String unit;                    // 单位
    /**
     * These int fields default to 0 when unset, so a zero min_num or max_num can mean either "not
     * sent" or a real zero.
     */
    private int limit_type;                 // 起购规格类型
    private int min_num;
    private int max_num;
    /**
     * Read by two getters, is_seckill_price() and isIs_seckill_price(), which return the same
     * field; setIs_seckill_price is the only setter.
     */
    private boolean is_seckill_price;
    private double seckill_discount;
    private String store_name;
    private String store_img;
    private String store_id;


    private int is_new;
    private int id;
    /**
     * Public and starting at 0, so it can change through setCounts or by direct field writes, and
     * both must be taken into account.
     */
    public int counts = 0;
    private String number;              // 商家的商品编号
    /**
     * A raw Map with no type parameters; the setter keeps the caller's reference.
     */
    private Map indexMap;
    private boolean has_format;         // 是否有属性列表
    private int stock;                  // 库存量

    // 购物车使用
    private String product_name;
    private String product_image;
    private String product_id;          // 商品的id。
    private double product_price;
    private String product_reply;       // 商品好评率
    private String product_sale;        // 商品当前的月售数量
    private double o_price;             // 规格原价
    private double packing_charge;      // 打包费
    private double start_send_money;    // 起送费



    /**
     * Created once and never replaced, because the setters clear and refill them; a reference
     * taken from getTypeList1 or getTypeList2 still sees the new contents after a set.
     */
    private List<TypeModel1> typeList1 = new ArrayList<>();
    private List<TypeModel2> typeList2 = new ArrayList<>();

    // 搜索结果时使用
    private String sell_count;//已售数量
    private String detail;
    /**
     * Unlike the type lists, these two start empty, but their setters replace the reference, so
     * passing null makes the getter return null.
     */
    private List<FGoodsModel> fcList = new ArrayList<>();// 商品对应的属性列表-搜索
    /**
     * Holds nested KDGoodsModel instances, so one goods item can carry a whole tree of attribute
     * items.
     */
    private List<KDGoodsModel> fcListAttribute = new ArrayList<>();// 商品对应的属性列表-美食商品

    /**
     * Starts at -1, which differs from the int default of 0, so an unset value can be told apart
     * from one set to 0.
     */
    private int isNullResult = -1;// 用于区分搜索时的list

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    private int is_subsidiary_goods;    // 是否属于附属商品

    public int getIs_subsidiary_goods() {
        return is_subsidiary_goods;
    }

    public void setIs_subsidiary_goods(int is_subsidiary_goods) {
        this.is_subsidiary_goods = is_subsidiary_goods;
    }

    public List<FGoodsModel> getFcList() {
        return fcList;
    }

    public void setFcList(List<FGoodsModel> fcList) {
        this.fcList = fcList;
    }

    public List<KDGoodsModel> getFcListAttribute() {
        return fcListAttribute;
    }

    public void setFcListAttribute(List<KDGoodsModel> fcListAttribute) {
        this.fcListAttribute = fcListAttribute;
    }


    public String getExtra_price() {
        return extra_price;
    }

    public void setExtra_price(String extra_price) {
        this.extra_price = extra_price;
    }

    public double getStart_send_money() {
        return start_send_money;
    }

    public void setStart_send_money(double start_send_money) {
        this.start_send_money = start_send_money;
    }

    public boolean isModifyChoosed() {
        return isModifyChoosed;
    }

    public void setModifyChoosed(boolean modifyChoosed) {
        isModifyChoosed = modifyChoosed;
    }

    public boolean isDeleteChoose() {
        return isDeleteChoose;
    }

    public void setDeleteChoose(boolean deleteChoose) {
        isDeleteChoose = deleteChoose;
    }

    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getStore_img() {
        return store_img;
    }

    public void setStore_img(String store_img) {
        this.store_img = store_img;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public double getSeckill_discount() {
        return seckill_discount;
    }

    public void setSeckill_discount(double seckill_discount) {
        this.seckill_discount = seckill_discount;
    }

    public String getSell_count() {
        return sell_count;
    }

    public void setSell_count(String sell_count) {
        this.sell_count = sell_count;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }


    public int getIsNullResult() {
        return isNullResult;
    }

    public void setIsNullResult(int isNullResult) {
        this.isNullResult = isNullResult;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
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

    /**
     * Same field as isIs_seckill_price().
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

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Map getIndexMap() {
        return indexMap;
    }

    public void setIndexMap(Map indexMap) {
        this.indexMap = indexMap;
    }

    public List<TypeModel1> getTypeList1() {
        return typeList1;
    }

    public void setTypeList1(List<TypeModel1> list) {
        // Clears before copying, so passing the list that getTypeList1 returns empties it first
        // and leaves it empty; a null argument makes addAll throw after the old contents are
        // already gone.
        this.typeList1.clear();
        this.typeList1.addAll(list);
    }

    public List<TypeModel2> getTypeList2() {
        return typeList2;
    }

    public void setTypeList2(List<TypeModel2> list) {
        // Same clear-then-copy rule as setTypeList1, with the same effect when given its own list.
        this.typeList2.clear();
        this.typeList2.addAll(list);
    }

    @Override
    public String toString() {
        // Built from the cart fields, not name and id, so a listing-only item with product_name
        // and product_id unset prints "null,null".
        return this.product_name + "," + this.product_id;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getCounts() {
        return counts;
    }

    /**
     * Has the same effect as writing the public counts field directly.
     */
    public void setCounts(int counts) {
        this.counts = counts;
    }

    //购物车使用
    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public double getProduct_price() {
        return product_price;
    }

    public void setProduct_price(double product_price) {
        this.product_price = product_price;
    }

    /**
     * Same field as is_seckill_price().
     */
    public boolean isIs_seckill_price() {
        return is_seckill_price;
    }

    public void setIs_seckill_price(boolean is_seckill_price) {
        this.is_seckill_price = is_seckill_price;
    }

    public double getO_price() {
        return o_price;
    }

    public void setO_price(double o_price) {
        this.o_price = o_price;
    }

    public double getPacking_charge() {
        return packing_charge;
    }

    public void setPacking_charge(double packing_charge) {
        this.packing_charge = packing_charge;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getProduct_image() {
        return product_image;
    }

    public void setProduct_image(String product_image) {
        this.product_image = product_image;
    }

    public String getProduct_sale() {
        return product_sale;
    }

    public void setProduct_sale(String product_sale) {
        this.product_sale = product_sale;
    }

    public String getProduct_reply() {
        return product_reply;
    }

    public void setProduct_reply(String product_reply) {
        this.product_reply = product_reply;
    }

    public boolean isHas_format() {
        return has_format;
    }

    public void setHas_format(boolean has_format) {
        this.has_format = has_format;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }


    @Override
    public int getItemType() {
        // A fixed constant, not derived from any field, so no instance can choose another item
        // type.
        return FoodAdapter.TYPE_MAIN_LIST;
    }
}
