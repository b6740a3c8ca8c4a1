/*
 * Holds an int flag, a discount value, a shop record and a nested list of MealMenuModel items,
 * each with a getter and a setter.
 */
package com.torvinex.yxz.model;

import java.util.List;

public class NewMealInfoResultModel {

    private int isverify;
    private double mer_discount;

    /**
     * A list of lists: each inner list is one group of MealMenuModel entries, so callers index
     * twice, for example get(0).get(1).
     */
    private List<List<MealMenuModel>> wap_index_slider;

    private MealShopModel shop;

    public int getIsverify() {
        return isverify;
    }

    public void setIsverify(int isverify) {
        this.isverify = isverify;
    }

    public double getMer_discount() {
        return mer_discount;
    }

    public void setMer_discount(double mer_discount) {
        this.mer_discount = mer_discount;
    }

    public List<List<MealMenuModel>> getWap_index_slider() {
        return wap_index_slider;
    }

    public void setWap_index_slider(List<List<MealMenuModel>> wap_index_slider) {
        this.wap_index_slider = wap_index_slider;
    }

    public MealShopModel getShop() {
        return shop;
    }

    public void setShop(MealShopModel shop) {
        this.shop = shop;
    }
}
