package com.torvinex.yxz.model;

import java.io.Serializable;
import java.util.List;

/**
 * One bag of a split order on the submit page: the bag's title and its goods.
 */
public class FenBaoListModel implements Serializable {
    private String name;
    /**
     * null when the bag has no list key.
     */
    private List<SubmitGoodsModel> list;

    public String getName() {
        return name;
    }

    public List<SubmitGoodsModel> getList() {
        return list;
    }
}
