/*
 * Mutable bean for one store entry: text ids and labels, int flags, a float score, a double
 * discount and a list of GroupModel entries. All fields are private and are reached through getter
 * and setter pairs that do no checks.
 */
package com.torvinex.yxz.model;

import java.util.List;

public class NewMealModel {

    private String store_id;
    private String discount_txt;
    private String image;
    /**
     * The is_ fields and pay_in_store are plain ints; nothing here limits them to 0 or 1, so
     * callers must test the value themselves.
     */
    private int is_queue;
    private int is_book;
    private int is_takeout;
    /**
     * Range is kept as text, so any numeric use needs parsing by the caller.
     */
    private String range;
    private String store_pay;
    /**
     * Field and accessors are spelled adress; getAdress and setAdress follow that spelling, so
     * rename them together.
     */
    private String adress;
    private int state;
    private String phone;
    private int pay_in_store;
    private String name;
    /**
     * group_count is stored apart from group_list, and nothing ties it to the size of that list.
     */
    private int group_count;
    private String url;
    /**
     * Stored as a float, while mer_discount is a double; mixing the two in arithmetic promotes the
     * result to double.
     */
    private float score_mean;

    private double mer_discount;

    /**
     * Null unless set; getGroup_list hands back the same list object, so edits the caller makes
     * change this store's list.
     */
    private List<GroupModel> group_list;

    public double getMer_discount() {
        return mer_discount;
    }

    public void setMer_discount(double mer_discount) {
        this.mer_discount = mer_discount;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    public String getDiscount_txt() {
        return discount_txt;
    }

    public void setDiscount_txt(String discount_txt) {
        this.discount_txt = discount_txt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public int getIs_book() {
        return is_book;
    }

    public void setIs_book(int is_book) {
        this.is_book = is_book;
    }

    public int getIs_queue() {
        return is_queue;
    }

    public void setIs_queue(int is_queue) {
        this.is_queue = is_queue;
    }

    public int getIs_takeout() {
        return is_takeout;
    }

    public void setIs_takeout(int is_takeout) {
        this.is_takeout = is_takeout;
    }

    public String getRange() {
        return range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getGroup_count() {
        return group_count;
    }

    public void setGroup_count(int group_count) {
        this.group_count = group_count;
    }

    public int getPay_in_store() {
        return pay_in_store;
    }

    public void setPay_in_store(int pay_in_store) {
        this.pay_in_store = pay_in_store;
    }

    public String getStore_pay() {
        return store_pay;
    }

    public void setStore_pay(String store_pay) {
        this.store_pay = store_pay;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public float getScore_mean() {
        return score_mean;
    }

    /**
     * Takes a float, so passing a double needs an explicit cast, for example setScore_mean((float)
     * 4.5).
     */
    public void setScore_mean(float score_mean) {
        this.score_mean = score_mean;
    }

    public List<GroupModel> getGroup_list() {
        return group_list;
    }

    public void setGroup_list(List<GroupModel> group_list) {
        this.group_list = group_list;
    }
}
