/*
 * Wraps one RechargeModel as result on top of BaseModel2. Callers should null-check result before
 * reading its fields.
 */
package com.torvinex.yxz.model;

/**
 * {"error_code":"0","result":{"store_money":"0.00","store_coupon":"0.00"}}
 */
public class RechargeContentModel extends BaseModel2 {

    private RechargeModel result;

    public RechargeModel getResult() {
        return result;
    }

    public void setResult(RechargeModel result) {
        this.result = result;
    }
}
