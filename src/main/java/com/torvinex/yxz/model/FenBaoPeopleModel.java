package com.torvinex.yxz.model;

import java.io.Serializable;
import java.util.List;

/**
 * An orderer of a shared cart as restored from the server, with his goods.
 */
public class FenBaoPeopleModel implements Serializable {
    private String index;
    /**
     * null when the answer leaves it out.
     */
    private List<FenBaoGoodsModel> list;

    public String getIndex() {
        return index;
    }

    public List<FenBaoGoodsModel> getList() {
        return list;
    }
}
