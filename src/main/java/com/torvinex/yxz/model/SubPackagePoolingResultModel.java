/*
 * Holds a store, a list of SubPackagePepopleModel entries and two double totals. The totals are
 * set separately rather than summed from data, so they keep whatever the setter received even if
 * the list changes afterwards.
 */
package com.torvinex.yxz.model;

import java.util.List;

/**
 * @描述:合并打包model
 */
public class SubPackagePoolingResultModel {
    private SubPackageStoreModel store;
    private List<SubPackagePepopleModel>data;
    private double totalPack;
    private double totalPrice;

    public SubPackageStoreModel getStore() {
        return store;
    }

    public void setStore(SubPackageStoreModel store) {
        this.store = store;
    }

    public List<SubPackagePepopleModel> getData() {
        return data;
    }

    public void setData(List<SubPackagePepopleModel> data) {
        this.data = data;
    }

    public double getTotalPack() {
        return totalPack;
    }

    public void setTotalPack(double totalPack) {
        this.totalPack = totalPack;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }
}
