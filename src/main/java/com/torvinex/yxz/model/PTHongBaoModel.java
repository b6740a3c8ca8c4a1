package com.torvinex.yxz.model;

/**
 * Coupon entry; inherits the common fields of BaseModel.
 */
public class PTHongBaoModel extends BaseModel{
    public String coupon_id;//优惠券id
    public String cate_name;//标题
    public String start_time;//开始时间
    public String end_time;//结束时间
    /**
     * A missing key leaves this at 0.0.
     */
    public double discount;//抵扣额度
}
