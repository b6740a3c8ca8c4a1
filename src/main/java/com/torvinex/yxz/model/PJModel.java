/*
 * Holds one review as read-only data with getters only, and it is Serializable without a
 * serialVersionUID.
 */
package com.torvinex.yxz.model;

import java.io.Serializable;
import java.util.List;

/**
 * A customer review of a store, with the store's reply.
 */
public class PJModel implements Serializable {
    private String nickname;
    private String avatar;
    private String add_time_hi;
    /**
     * score is a float and deliver_score a double, and both read 0 when absent, so a missing
     * rating looks like a zero one.
     */
    private float score;
    private double deliver_score;
    private String comment;
    /**
     * The goods list is null, not empty, when the key is absent, so callers must check for null
     * before iterating.
     */
    private List<String> goods;
    private String merchant_reply_content;
    /**
     * merchant_reply_time is a raw long, 0 if absent, while add_time_hi is already text.
     */
    private long merchant_reply_time;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAdd_time_hi() {
        return add_time_hi;
    }

    public float getScore() {
        return score;
    }

    public double getDeliver_score() {
        return deliver_score;
    }

    public String getComment() {
        return comment;
    }

    public List<String> getGoods() {
        return goods;
    }

    public String getMerchant_reply_content() {
        return merchant_reply_content;
    }

    public long getMerchant_reply_time() {
        return merchant_reply_time;
    }
}
