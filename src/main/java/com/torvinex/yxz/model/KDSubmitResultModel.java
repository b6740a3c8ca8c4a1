/*
 * Holds one order-submission result: price totals, delivery and packing fees, coupon and reduction
 * lists, delivery and pickup time lists, two addresses, goods lists and send-time tip text. Every
 * field is private and has one getter and one setter. Each accessor reads or writes the field
 * directly, with no check, conversion or derived value, so the object holds whatever was last set;
 * list setters keep the caller's list reference itself. Unset object fields stay null, numbers
 * stay 0 and the flag stays false, except deliver_name, which starts with a fixed label.
 */
package com.torvinex.yxz.model;

import java.util.List;

public class KDSubmitResultModel {

    /**
     * discount_list and deliver_minus_list share the CouponModel element type but are separate
     * lists that nothing here keeps in step, so use the accessor for the list you mean.
     */
    private List<CouponModel> discount_list;
    private List<CouponModel> deliver_minus_list;
    /**
     * deliver_time_list and pick_time_list below both hold SendTimeFatherModel entries; this class
     * never picks between them, and delivery_type is only an int stored beside them.
     */
    private List<SendTimeFatherModel> deliver_time_list;
    private List<KDTipsModel> cue_field;
    private List<SendTimeFatherModel> pick_time_list;
    private String mer_id;
    private String freight_alias;
    /**
     * is_invoice is an int flag, 0 until set, and no accepted values are enforced.
     */
    private int is_invoice;
    private String pack_alias;
    private String name;
    private String images;
    /**
     * pay_price is stored as given and never computed from price, discount_price or the fees, so
     * each amount must be set on its own.
     */
    private double price, pay_price, discount_price;
    private double packing_charge;

    /**
     * This single amount is independent of the three delivery_fee_reduce_type strings further
     * down; setting one leaves the others unchanged.
     */
    private double delivery_fee_reduce;
    /**
     * A stored count, not the size of any list here; the object holds only one pick_address.
     */
    private int pick_address_count;

    private int delivery_type;
    /**
     * delivery_fee and delivery_fee2 are independent, and neither getter falls back to the other
     * when it is 0.
     */
    private double delivery_fee;
    private double delivery_fee2;

    private SubmitUserAddressModel user_adress;

    private SubmitPickAddressModel pick_address;
    /**
     * Held apart from discount_price and not added into any total here.
     */
    private double plat_discount;

    private List<NewNoteModel> noDiscountList;
    /**
     * Starts non-null, so getDeliver_name returns text even when nothing was set, unless
     * setDeliver_name is later given null.
     */
    private String deliver_name = "平台配送";
    private String pick_phone;

    public String getShowSendTimeTip_content() {
        return showSendTimeTip_content;
    }

    public void setShowSendTimeTip_content(String showSendTimeTip_content) {
        this.showSendTimeTip_content = showSendTimeTip_content;
    }

    /**
     * The is prefix follows the JavaBeans convention for boolean properties; returns false until
     * setShowSendTimeTip(true) is called.
     */
    public boolean isShowSendTimeTip() {
        return showSendTimeTip;
    }

    public void setShowSendTimeTip(boolean showSendTimeTip) {
        this.showSendTimeTip = showSendTimeTip;
    }

    /**
     * The send-time tip is three unlinked fields: this content, the flag below and a title further
     * down; turning the flag on does not require either text.
     */
    private String showSendTimeTip_content;
    private boolean showSendTimeTip;

    public List<FenBaoListModel> getGoodsList() {
        return goodsList;
    }

    public void setGoodsList(List<FenBaoListModel> goodsList) {
        this.goodsList = goodsList;
    }

    /**
     * goodsList holds FenBaoListModel items and is distinct from goods_list further down, which
     * holds SubmitGoodsModel items; choose the accessor by element type.
     */
    private List<FenBaoListModel> goodsList;

    public String getShowSendTimeTip_title() {
        return showSendTimeTip_title;
    }

    public void setShowSendTimeTip_title(String showSendTimeTip_title) {
        this.showSendTimeTip_title = showSendTimeTip_title;
    }

    private String showSendTimeTip_title;

    public String getDelivery_fee_reduce_type1() {
        return delivery_fee_reduce_type1;
    }

    public void setDelivery_fee_reduce_type1(String delivery_fee_reduce_type1) {
        this.delivery_fee_reduce_type1 = delivery_fee_reduce_type1;
    }

    public String getDelivery_fee_reduce_type2() {
        return delivery_fee_reduce_type2;
    }

    public void setDelivery_fee_reduce_type2(String delivery_fee_reduce_type2) {
        this.delivery_fee_reduce_type2 = delivery_fee_reduce_type2;
    }

    public String getDelivery_fee_reduce_type3() {
        return delivery_fee_reduce_type3;
    }

    public void setDelivery_fee_reduce_type3(String delivery_fee_reduce_type3) {
        this.delivery_fee_reduce_type3 = delivery_fee_reduce_type3;
    }

    /**
     * Three separate strings rather than a list, each with its own accessors; reading an unset one
     * gives null.
     */
    private String delivery_fee_reduce_type1;
    private String delivery_fee_reduce_type2;
    private String delivery_fee_reduce_type3;

    public List<SendTimeFatherModel> getPick_time_list() {
        return pick_time_list;
    }

    public void setPick_time_list(List<SendTimeFatherModel> pick_time_list) {
        this.pick_time_list = pick_time_list;
    }

    public int getPick_address_count() {
        return pick_address_count;
    }

    public void setPick_address_count(int pick_address_count) {
        this.pick_address_count = pick_address_count;
    }

    public String getPick_phone() {
        return pick_phone;
    }

    public void setPick_phone(String pick_phone) {
        this.pick_phone = pick_phone;
    }

    public double getPlat_discount() {
        return plat_discount;
    }

    public void setPlat_discount(double plat_discount) {
        this.plat_discount = plat_discount;
    }

    public List<NewNoteModel> getNoDiscountList() {
        return noDiscountList;
    }

    public void setNoDiscountList(List<NewNoteModel> noDiscountList) {
        this.noDiscountList = noDiscountList;
    }

    private List<SubmitGoodsModel> goods_list;

    public String getDeliver_name() {
        return deliver_name;
    }

    public void setDeliver_name(String deliver_name) {
        this.deliver_name = deliver_name;
    }

    public int getIs_invoice() {
        return is_invoice;
    }

    public void setIs_invoice(int is_invoice) {
        this.is_invoice = is_invoice;
    }

    public List<CouponModel> getDeliver_minus_list() {
        return deliver_minus_list;
    }

    public void setDeliver_minus_list(List<CouponModel> deliver_minus_list) {
        this.deliver_minus_list = deliver_minus_list;
    }

    public String getMer_id() {
        return mer_id;
    }

    public void setMer_id(String mer_id) {
        this.mer_id = mer_id;
    }

    public List<SendTimeFatherModel> getDeliver_time_list() {
        return deliver_time_list;
    }

    public void setDeliver_time_list(List<SendTimeFatherModel> deliver_time_list) {
        this.deliver_time_list = deliver_time_list;
    }

    public List<KDTipsModel> getCue_field() {
        return cue_field;
    }

    public void setCue_field(List<KDTipsModel> cue_field) {
        this.cue_field = cue_field;
    }


    public double getDelivery_fee_reduce() {
        return delivery_fee_reduce;
    }

    public void setDelivery_fee_reduce(double delivery_fee_reduce) {
        this.delivery_fee_reduce = delivery_fee_reduce;
    }

    public double getPacking_charge() {
        return packing_charge;
    }

    public void setPacking_charge(double packing_charge) {
        this.packing_charge = packing_charge;
    }

    public String getFreight_alias() {
        return freight_alias;
    }

    public void setFreight_alias(String freight_alias) {
        this.freight_alias = freight_alias;
    }

    public String getPack_alias() {
        return pack_alias;
    }

    public void setPack_alias(String pack_alias) {
        this.pack_alias = pack_alias;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public List<SubmitGoodsModel> getGoods_list() {
        return goods_list;
    }

    public void setGoods_list(List<SubmitGoodsModel> goods_list) {
        this.goods_list = goods_list;
    }

    public List<CouponModel> getDiscount_list() {
        return discount_list;
    }

    public void setDiscount_list(List<CouponModel> discount_list) {
        this.discount_list = discount_list;
    }


    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getPay_price() {
        return pay_price;
    }

    public void setPay_price(double pay_price) {
        this.pay_price = pay_price;
    }

    public double getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(double discount_price) {
        this.discount_price = discount_price;
    }

    public int getDelivery_type() {
        return delivery_type;
    }

    public void setDelivery_type(int delivery_type) {
        this.delivery_type = delivery_type;
    }

    public double getDelivery_fee() {
        return delivery_fee;
    }

    public void setDelivery_fee(double delivery_fee) {
        this.delivery_fee = delivery_fee;
    }

    public double getDelivery_fee2() {
        return delivery_fee2;
    }

    public void setDelivery_fee2(double delivery_fee2) {
        this.delivery_fee2 = delivery_fee2;
    }

    public SubmitUserAddressModel getUser_adress() {
        return user_adress;
    }

    public void setUser_adress(SubmitUserAddressModel user_adress) {
        this.user_adress = user_adress;
    }

    public SubmitPickAddressModel getPick_address() {
        return pick_address;
    }

    public void setPick_address(SubmitPickAddressModel pick_address) {
        this.pick_address = pick_address;
    }
}
