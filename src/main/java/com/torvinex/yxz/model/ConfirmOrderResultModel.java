/*
 * Every field has only a getter and no setter, so its values are those it was filled with when
 * read. Coupon details and the usable-coupon flags are held apart. mer_coupon and system_coupon
 * carry the offers, and has_merchant_coupon and has_system_coupon hold the yes-or-no answer as
 * ints.
 */
package com.torvinex.yxz.model;

import java.util.List;

/**
 * The "result" of getPayWay: the order, its pay configuration, the usable coupons and the payment methods.
 */
public class ConfirmOrderResultModel {

    private OrderInfoModel order_info;
    private PayConfigMdoel pay_config;
    private MerCouponModel mer_coupon;
    private SystemCouponModel system_coupon;
    private List<PayMethodModel> pay_method;
    private int has_merchant_coupon;   //是否有可用商家优惠券
    private int has_system_coupon;     //是否有可用平台优惠券
    private int user_discount_type;    //1优惠券通道 2积分通道 3由用户选择

    public OrderInfoModel getOrder_info() {
        return order_info;
    }

    public PayConfigMdoel getPay_config() {
        return pay_config;
    }

    public MerCouponModel getMer_coupon() {
        return mer_coupon;
    }

    public SystemCouponModel getSystem_coupon() {
        return system_coupon;
    }

    public List<PayMethodModel> getPay_method() {
        return pay_method;
    }

    public int getHas_merchant_coupon() {
        return has_merchant_coupon;
    }

    public int getHas_system_coupon() {
        return has_system_coupon;
    }

    public int getUser_discount_type() {
        return user_discount_type;
    }
}
