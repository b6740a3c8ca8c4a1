/*
 * Mutable bean for one order: a list of OrderContentModel lines, ids kept as text, group counts,
 * price and total as doubles, three payment-choice booleans and pickup fields. Each is reached
 * through a plain getter and setter.
 */
package com.torvinex.yxz.model;

import java.util.List;

public class OrderInfoModel {

    //商品详情
    private List<OrderContentModel> order_content;

//-----------------------------------------拼团
    private String real_orderid;  //订单真实Id

    /**
     * Kept apart from real_orderid above; both are strings, and nothing here links one to the
     * other.
     */
    private String order_id;
    private String group_id;
    private String mer_id;
    private String order_type;

    private int group_share_num;
    private String order_name;
    private int order_num;
    private int pin_num;
    /**
     * Stored as an int; the comment gives 1 for head and 0 for member, but the setter accepts any
     * value.
     */
    private int is_head;    //是否是团员(1:团长0:团员)
    /**
     * order_price and order_total_money are separate doubles; nothing here derives one from the
     * other or from order_num.
     */
    private double order_price;

    // 支付渠道:
    private boolean pay_system_balance;     //微众钱
    /**
     * These payment booleans start false, so a new order has no balance or coupon payment chosen
     * until a setter turns one on.
     */
    private boolean pay_system_coupon;      //平台优惠券
    private boolean pay_merchant_coupon;    //商家优惠券

    // 自取
    private String adress;  //自取门店
    /**
     * The listed codes 1 and 2 are held as text, so compare them with equals("1") rather than with
     * ints or ==.
     */
    private String delivery_type; //配送方式    1:快递配送   2:到店自提

    private double order_total_money;   //付款金额

    private String img;                 //图片


    /**
     * Boolean getters use the is prefix while the others use get; keep that split if a field's
     * type changes.
     */
    public boolean isPay_system_coupon() {
        return pay_system_coupon;
    }

    public void setPay_system_coupon(boolean pay_system_coupon) {
        this.pay_system_coupon = pay_system_coupon;
    }

    public boolean isPay_merchant_coupon() {
        return pay_merchant_coupon;
    }

    public void setPay_merchant_coupon(boolean pay_merchant_coupon) {
        this.pay_merchant_coupon = pay_merchant_coupon;
    }

    public String getReal_orderid() {
        return real_orderid;
    }

    public void setReal_orderid(String real_orderid) {
        this.real_orderid = real_orderid;
    }

    public boolean isPay_system_balance() {
        return pay_system_balance;
    }

    public void setPay_system_balance(boolean pay_system_balance) {
        this.pay_system_balance = pay_system_balance;
    }



    /**
     * Returns the stored list itself and is null unless set, so changes made through the returned
     * list alter this order.
     */
    public List<OrderContentModel> getOrder_content() {
        return order_content;
    }

    public void setOrder_content(List<OrderContentModel> order_content) {
        this.order_content = order_content;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public String getMer_id() {
        return mer_id;
    }

    public void setMer_id(String mer_id) {
        this.mer_id = mer_id;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public int getGroup_share_num() {
        return group_share_num;
    }

    public void setGroup_share_num(int group_share_num) {
        this.group_share_num = group_share_num;
    }

    public String getOrder_name() {
        return order_name;
    }

    public void setOrder_name(String order_name) {
        this.order_name = order_name;
    }

    public int getOrder_num() {
        return order_num;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    /**
     * pin_num and group_share_num are independent ints; nothing checks one against the other.
     */
    public int getPin_num() {
        return pin_num;
    }

    public void setPin_num(int pin_num) {
        this.pin_num = pin_num;
    }

    public int getIs_head() {
        return is_head;
    }

    public void setIs_head(int is_head) {
        this.is_head = is_head;
    }

    public double getOrder_price() {
        return order_price;
    }

    public void setOrder_price(double order_price) {
        this.order_price = order_price;
    }

    public double getOrder_total_money() {
        return order_total_money;
    }

    public void setOrder_total_money(double order_total_money) {
        this.order_total_money = order_total_money;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * The accessors keep the field's adress spelling.
     */
    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public String getDelivery_type() {
        return delivery_type;
    }

    public void setDelivery_type(String delivery_type) {
        this.delivery_type = delivery_type;
    }
}
