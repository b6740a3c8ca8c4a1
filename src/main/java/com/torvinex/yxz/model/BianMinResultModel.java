/*
 * Holds the top-level cat_list of BianMinFatherModel groups, which in turn hold BianMingModel
 * entries; it is null until set.
 */
package com.torvinex.yxz.model;

import java.util.List;

public class BianMinResultModel {

    private List<BianMinFatherModel> cat_list;

    public List<BianMinFatherModel> getCat_list() {
        return cat_list;
    }

    public void setCat_list(List<BianMinFatherModel> cat_list) {
        this.cat_list = cat_list;
    }

}
