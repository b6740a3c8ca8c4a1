/*
 * Extends BaseModel with public fields for one user's profile, sign-in state, balance text and
 * freeze details.
 */
package com.torvinex.yxz.model;

public class NewUserModel extends BaseModel {
    public String scrollString;//红包提醒
    public String sign_get_score;//签到获得积分
    public int sign_today;//签到状态
    public String score_url;//积分地址
    public String level_url;//用户等级商家
    /**
     * Money is kept as text here, unlike frozen_money below, which is a double and can be compared
     * without parsing.
     */
    public String now_money;//微众钱
    public String custom_sign_url;//自动签到图片
    public String phone_s;//格式后的phone
    public String scroll_image;//滚动图片
    public String fenrun_score_url;
    public String fenrun_level_url;
    public String fenrun_name;
    public String fenrun_money;
    public String fenrun_now_money_url;
    public String fenrun_url;

    public String nickname;
    public String level;
    public String avatar;
    public String phone;
    public String score_count;

    //账户冻结
    public double frozen_money;//冻结金额
    public String frozen_reason;//冻结原因
    public String frozen_time;//冻结时间
}
