/*
 * Holds one line of an order being submitted: name, quantity, price fields and discount flags,
 * each read and written through its own accessor with no computation between them. price is kept
 * as a String while old_price, discount_price and their totals are doubles, so callers convert
 * between them.
 */
package com.torvinex.yxz.model;

/**
 * @描述: 提交订单商品model
 */
public class SubmitGoodsModel {
    private boolean discount_type;//true 折扣 false 打折
    private boolean is_discount;// true 有折扣 false 无折扣
    private boolean is_seckill_price;// true 秒杀 false
    private String name;//商品名
    private int num;//数量
    private String price;//单个商品价格
    private String str;//规则
    private double old_price;
    private double discount_price;
    /**
     * The class only stores this selector and no method here multiplies by num: with
     * discount_price 8.5, old_price 10 and num 2, the caller must produce 17.0 for 0 or 20.0 for
     * 1.
     */
    private int discount_type_data;//discount_type_data 0  取discount_price*num  discount_type_data 1  取old_price*num
    /**
     * Stored, not derived: it keeps whatever the setter got, even if it no longer equals a price
     * times num.
     */
    private double discount_price_all;
    private double old_price_all;

    public double getOld_price_all() {
        return old_price_all;
    }

    public void setOld_price_all(double old_price_all) {
        this.old_price_all = old_price_all;
    }

    public double getDiscount_price_all() {
        return discount_price_all;
    }

    public void setDiscount_price_all(double discount_price_all) {
        this.discount_price_all = discount_price_all;
    }

    /**
     * Reads the same field as isIs_discount below; setIs_discount is its only writer.
     */
    public boolean is_discount() {
        return is_discount;
    }

    /**
     * Same field as isIs_seckill_price, written only by setIs_seckill_price.
     */
    public boolean is_seckill_price() {
        return is_seckill_price;
    }

    public int getDiscount_type_data() {
        return discount_type_data;
    }

    public void setDiscount_type_data(int discount_type_data) {
        this.discount_type_data = discount_type_data;
    }

    public double getOld_price() {
        return old_price;
    }

    public void setOld_price(double old_price) {
        this.old_price = old_price;
    }

    public double getDiscount_price() {
        return discount_price;
    }

    public void setDiscount_price(double discount_price) {
        this.discount_price = discount_price;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDiscount_type() {
        return discount_type;
    }

    public void setDiscount_type(boolean discount_type) {
        this.discount_type = discount_type;
    }

    public boolean isIs_discount() {
        return is_discount;
    }

    public void setIs_discount(boolean is_discount) {
        this.is_discount = is_discount;
    }

    public boolean isIs_seckill_price() {
        return is_seckill_price;
    }

    public void setIs_seckill_price(boolean is_seckill_price) {
        this.is_seckill_price = is_seckill_price;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getStr() {
        return str;
    }

    public void setStr(String str) {
        this.str = str;
    }
}
