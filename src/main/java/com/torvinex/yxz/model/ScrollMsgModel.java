package com.torvinex.yxz.model;

/**
 * Entry for a scrolling prize message.
 */
public class ScrollMsgModel {
    public String type;//中奖类型
    public String type_txt;//中奖描述
    public String nickname;//中奖人名字
    public String avatar;//中奖人头像
}
