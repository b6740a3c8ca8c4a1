/*
 * Holds one article entry: counts, title, content, an image list, ids, time strings and nested
 * source and user objects, all private with plain getters and setters.
 */
package com.torvinex.yxz.model;

import java.util.ArrayList;

public class LLListModel {

    private int aricle_praise_num;//点赞数

    /**
     * The praise count is an int, but the comment count below is a String, so only this one can be
     * used in arithmetic without parsing.
     */
    public int getAricle_praise_num() {
        return aricle_praise_num;
    }

    public void setAricle_praise_num(int aricle_praise_num) {
        this.aricle_praise_num = aricle_praise_num;
    }

    /**
     * Returns the comment count as the raw String it was set with, or null if never set, so parse
     * it with a null check.
     */
    public String getAricle_comment_num() {
        return aricle_comment_num;
    }

    public void setAricle_comment_num(String aricle_comment_num) {
        this.aricle_comment_num = aricle_comment_num;
    }

    private String aricle_comment_num;//评论数
    private String url;//跳转详情地址
    private String address;//地址
    /**
     * Declared as ArrayList rather than List, so setAricle_img accepts only an ArrayList.
     */
    private ArrayList<String> aricle_img;//图片
    private String aricle_id;//文章ID
    private String bbs_id;
    private String aricle_title;//标题
    private String aricle_content;//内容
    /**
     * cat_id holds a whole LLFromModel, not an id string; getCat_id().getCat_name() reads its name
     * and throws NullPointerException if it was never set.
     */
    private LLFromModel cat_id;//来源
    /**
     * zan is a second int count held apart from aricle_praise_num; setting either one leaves the
     * other unchanged.
     */
    private int zan;//点赞数
    private LLUserModel uid;//用户
    /**
     * All three time fields are Strings stored as given, so ordering or comparing them needs
     * parsing first.
     */
    private String create_time;//创建时间
    private String update_time;//更新时间
    private String exp_time;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public ArrayList<String> getAricle_img() {
        return aricle_img;
    }

    public void setAricle_img(ArrayList<String> aricle_img) {
        this.aricle_img = aricle_img;
    }

    public String getAricle_id() {
        return aricle_id;
    }

    public void setAricle_id(String aricle_id) {
        this.aricle_id = aricle_id;
    }

    public String getBbs_id() {
        return bbs_id;
    }

    public void setBbs_id(String bbs_id) {
        this.bbs_id = bbs_id;
    }

    public String getAricle_title() {
        return aricle_title;
    }

    public void setAricle_title(String aricle_title) {
        this.aricle_title = aricle_title;
    }

    public String getAricle_content() {
        return aricle_content;
    }

    public void setAricle_content(String aricle_content) {
        this.aricle_content = aricle_content;
    }

    public int getZan() {
        return zan;
    }

    public void setZan(int zan) {
        this.zan = zan;
    }

    public LLUserModel getUid() {
        return uid;
    }

    public void setUid(LLUserModel uid) {
        this.uid = uid;
    }

    public LLFromModel getCat_id() {
        return cat_id;
    }

    public void setCat_id(LLFromModel cat_id) {
        this.cat_id = cat_id;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getExp_time() {
        return exp_time;
    }

    public void setExp_time(String exp_time) {
        this.exp_time = exp_time;
    }
}
