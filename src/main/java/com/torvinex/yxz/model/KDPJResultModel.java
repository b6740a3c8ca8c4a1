/*
 * Holds one page of a store's reviews: the counts as text, the mean score as a float, and the
 * PJModel entries. total is the page count, which the caller compares with its current page when
 * loading more.
 */
package com.torvinex.yxz.model;

import java.util.ArrayList;

/**
 * @描述:店铺评价结果model
 */
public class KDPJResultModel {
    /**
     * The three counts are Strings, so summing or comparing them needs parsing.
     */
    private String all_count;
    private String good_count;
    private String wrong_count;
    private float score_mean;
    private String reply_deliver_score;
    // 总页数
    private int total;
    private ArrayList<PJModel> list;

    public String getAll_count() {
        return all_count;
    }

    public String getGood_count() {
        return good_count;
    }

    public String getWrong_count() {
        return wrong_count;
    }

    public float getScore_mean() {
        return score_mean;
    }

    public String getReply_deliver_score() {
        return reply_deliver_score;
    }

    public int getTotal() {
        return total;
    }

    public ArrayList<PJModel> getList() {
        return list;
    }
}
