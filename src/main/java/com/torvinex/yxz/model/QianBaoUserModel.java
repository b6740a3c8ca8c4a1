package com.torvinex.yxz.model;

/**
 * The wallet's user block: balance and whether recharge and withdraw are open (1 = open), with
 * the withdraw page url.
 */
public class QianBaoUserModel {
    private double now_money2;
    /**
     * Only 1 means open; an unset value reads 0, so recharge and withdraw are both closed by
     * default.
     */
    private int is_recharge;
    private int is_withdraw;
    private String withdraw;

    public double getNow_money2() {
        return now_money2;
    }

    public int getIs_recharge() {
        return is_recharge;
    }

    public int getIs_withdraw() {
        return is_withdraw;
    }

    public String getWithdraw() {
        return withdraw;
    }
}
