package com.torvinex.yxz.model;

import java.io.Serializable;
import java.util.List;

/**
 * A group of set-meal sub-items, with how many of them must and may be picked.
 */
public class FGoodFatherModel implements Serializable {
    private String name;
    /**
     * mininum keeps the server's spelling. With mininum 1 and maxnum 3, from 1 to 3 of goods are
     * picked.
     */
    private int mininum;
    private int maxnum;
    private List<FGoodsModel> goods;

    public String getName() {
        return name;
    }

    public int getMininum() {
        return mininum;
    }

    public int getMaxnum() {
        return maxnum;
    }

    public List<FGoodsModel> getGoods() {
        return goods;
    }
}
