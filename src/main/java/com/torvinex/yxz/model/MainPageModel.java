/*
 * Public fields extending BaseModel; now_money is a double defaulting to 0.0, while money, score
 * and score_count are Strings that need parsing before comparing.
 */
package com.torvinex.yxz.model;

public class MainPageModel extends BaseModel {

    public int type;
    public String nickname;
    public String avatar;
    public String url;
    public String my_money_url;
    public double now_money;
    public String money;
    public String score;
    public String score_count;

    public String title;
    public String intro;
    public String image;
    public String code;
    public String img;
    public String address;
    public String level;

    public String memo;
}
