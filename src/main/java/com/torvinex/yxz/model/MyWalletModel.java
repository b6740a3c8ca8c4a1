package com.torvinex.yxz.model;

public class MyWalletModel extends BaseModel {

    /**
     * now_money is a String here, unlike the double in MainPageModel.
     */
    public String now_money;
    public int is_withdraw;
    public String content;
    public String withdraw;
    public String recharge;
    public String title;
    public String url;

}
