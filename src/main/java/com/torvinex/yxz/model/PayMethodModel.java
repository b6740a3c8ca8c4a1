package com.torvinex.yxz.model;

/**
 * One payment method of getPayWay's pay_method list (type: weixin, alipay, yzfpay, offline, ...).
 */
public class PayMethodModel {

    /**
     * A string code, so a value the app does not know matches none of the handled types.
     */
    private String type;
    private String name;
    private String pic;
    private String service_charge;  //手续费(%)
    private String discount_tips;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    /**
     * A percentage held as text; parse it before computing the fee, for example "1.5" on 200 gives
     * 3.
     */
    public String getService_charge() {
        return service_charge;
    }

    public String getDiscount_tips() {
        return discount_tips;
    }
}
