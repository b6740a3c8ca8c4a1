/*
 * Public-field record for one review; in each new instance maxLine starts at 3 and isShowArrow
 * starts at false.
 */
package com.torvinex.yxz.model;

import java.util.List;

/**
 * 团购评价Model
 */
public class NewPingJiaModel {
    public String add_time;

    public String nickname;
    public String comment;

    public List picList;//图片

    public double score;// 评分

    public String merchant_reply_content;

    public int maxLine = 3;
    public boolean isShowArrow = false;

}
