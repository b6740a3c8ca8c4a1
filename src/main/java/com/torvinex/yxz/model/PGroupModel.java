package com.torvinex.yxz.model;

/**
 * Group-buy details bound directly by public field name; renaming a field breaks binding of that
 * key.
 */
public class PGroupModel {
    public String pin_num;//进入拼团数量
    public int can_join;//是否 参团 1可以  2不可以
    public String content;//文本
    public int pin_need_num;//拼团所需数量
    public double wx_cheap;//抵扣金额
    /**
     * Held as long, so a value beyond int range still fits; the unit is whatever the server sends.
     */
    public long group_start_time;//剩余开团开始时间
    public String group_name;//岗位名字
    public String price;//拼团价格
    public String group_desc;//周期规则文本
    public double score_mean;//评论
    public int score;//分数
    public String score_money;//抵扣金钱
    public String time_desc;//剩余时间文本
    /**
     * Server clock value, so a countdown can be worked out against the server rather than the
     * device clock.
     */
    public long now_server_time;//现在时间
    public String old_price;//老价格
    public int reply_count;//评论数量
    public String invite_num;
    public int is_collect;// 1收藏  2没收藏
    public String merchant_name;//商家名字
}
