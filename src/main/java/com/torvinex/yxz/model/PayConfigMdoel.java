/*
 * Holds the money figures of one payment step, with a getter and setter for each field and no
 * logic, so no total is computed or checked here. Any sum of discounts, balances and online pay is
 * left to callers. Money comes in two forms: most fields are double, while total_money and the two
 * coupon discount fields are String and need parsing before any arithmetic.
 */
package com.torvinex.yxz.model;

public class PayConfigMdoel {
    /**
     * Named in camelCase while every other field is snake_case. Keep the field name and its
     * accessor names in step when renaming.
     */
    private double tablesDiscount;
    private double balance_money;
    private double merchant_money;
    /**
     * Kept as text, so parse it before comparing or adding. It is null if never set.
     */
    private String total_money;
    private String order_id;
    private double card_discount;
    private double wx_cheap;
    /**
     * String like system_coupon_discount, unlike the double card_discount and wx_cheap, so the
     * discounts can't be summed without parsing first.
     */
    private String merchant_coupon_discount;
    private String system_coupon_discount;
    /**
     * double can't hold most decimal cents exactly: 0.1 + 0.2 gives 0.30000000000000004. Round
     * sums of these amounts before showing or comparing them.
     */
    private double score_money;
    private int score_count;
    private double online_pay;
    /**
     * Independent of pay_infact_old. Setting one never changes the other, so a caller wanting both
     * must set both.
     */
    private double pay_infact;
    /**
     * int that reads 0 until set.
     */
    private int is_recharge;
    private double pay_infact_old;
    private String display_tips;

    public String getDisplay_tips() {
        return display_tips;
    }

    public void setDisplay_tips(String display_tips) {
        this.display_tips = display_tips;
    }

    public double getPay_infact_old() {
        return pay_infact_old;
    }

    public void setPay_infact_old(double pay_infact_old) {
        this.pay_infact_old = pay_infact_old;
    }

    public double getTablesDiscount() {
        return tablesDiscount;
    }

    public void setTablesDiscount(double tablesDiscount) {
        this.tablesDiscount = tablesDiscount;
    }

    public int getIs_recharge() {
        return is_recharge;
    }

    public void setIs_recharge(int is_recharge) {
        this.is_recharge = is_recharge;
    }

    public double getBalance_money() {
        return balance_money;
    }

    public void setBalance_money(double balance_money) {
        this.balance_money = balance_money;
    }

    public double getMerchant_money() {
        return merchant_money;
    }

    public void setMerchant_money(double merchant_money) {
        this.merchant_money = merchant_money;
    }

    public String getTotal_money() {
        return total_money;
    }

    public void setTotal_money(String total_money) {
        this.total_money = total_money;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public double getCard_discount() {
        return card_discount;
    }

    public void setCard_discount(double card_discount) {
        this.card_discount = card_discount;
    }

    public double getWx_cheap() {
        return wx_cheap;
    }

    public void setWx_cheap(double wx_cheap) {
        this.wx_cheap = wx_cheap;
    }

    public String getMerchant_coupon_discount() {
        return merchant_coupon_discount;
    }

    public void setMerchant_coupon_discount(String merchant_coupon_discount) {
        this.merchant_coupon_discount = merchant_coupon_discount;
    }

    public String getSystem_coupon_discount() {
        return system_coupon_discount;
    }

    public void setSystem_coupon_discount(String system_coupon_discount) {
        this.system_coupon_discount = system_coupon_discount;
    }

    public double getScore_money() {
        return score_money;
    }

    public void setScore_money(double score_money) {
        this.score_money = score_money;
    }

    public int getScore_count() {
        return score_count;
    }

    public void setScore_count(int score_count) {
        this.score_count = score_count;
    }

    public double getOnline_pay() {
        return online_pay;
    }

    public void setOnline_pay(double online_pay) {
        this.online_pay = online_pay;
    }

    public double getPay_infact() {
        return pay_infact;
    }

    public void setPay_infact(double pay_infact) {
        this.pay_infact = pay_infact;
    }
}
