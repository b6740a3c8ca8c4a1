/*
 * Plain data holder with public fields for one group offer: prices kept as text, scores, counters,
 * timing values and an image list. It is marked Serializable, so an instance can be written with
 * Java serialization.
 */
package com.torvinex.yxz.model;

import java.io.Serializable;
import java.util.ArrayList;

public class NewGroupModel implements Serializable {
    public String merchant_name;
    public String image;
    public double score_mean;
    public String group_name;
    public String url;
    public String old_price;
    public String price;
    public String score_money;
    public String wx_cheap;
    /**
     * Numeric copy kept beside the text field wx_cheap; nothing here keeps the two in step.
     */
    public double double_wx_cheap;
    public String intro;
    public String map_url;
    public String content;
    public String sale_txt;

    public long now_server_time;
    public String time_array;
    public String s_name;
    public long group_start_time;

    public String tuan_type;

    public int no_refund;
    public int is_collect;
    public int open_num;
    public int open_now_num;
    public int group_share_num;
    public int is_time;
    public int sale_count;
    public int reply_count;
    /**
     * Starts as an empty list rather than null, so callers can add to it or loop over it before
     * any data is set.
     */
    public ArrayList<String> images = new ArrayList<>();
    public int score;

    public String trade_type;
}
