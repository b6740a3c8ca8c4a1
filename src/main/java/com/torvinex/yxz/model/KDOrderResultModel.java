/*
 * Pairs one store record with its list of product groups for the order screen; both are plain
 * references that stay null until set.
 */
package com.torvinex.yxz.model;

import java.util.List;

public class KDOrderResultModel {
    private KDSJModel store;
    private List<KDGoodsFatherModel> product_list;//商品列表

    public KDSJModel getStore() {
        return store;
    }

    public void setStore(KDSJModel store) {
        this.store = store;
    }

    public List<KDGoodsFatherModel> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(List<KDGoodsFatherModel> product_list) {
        this.product_list = product_list;
    }
}
