/*
 * Pairs a shop_list of OneStoreModel entries with a has_more boolean. shop_list is null and
 * has_more is false until set, and the getter returns the stored list itself, not a copy.
 */
package com.torvinex.yxz.model;

import java.util.List;

public class ChooseStroeResultModel {

    private boolean has_more;
    private List<OneStoreModel> shop_list;

    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public List<OneStoreModel> getShop_list() {
        return shop_list;
    }

    public void setShop_list(List<OneStoreModel> shop_list) {
        this.shop_list = shop_list;
    }
}
