package com.torvinex.yxz.model;

import java.io.Serializable;
import java.util.List;

/**
 * An orderer in a shared cart; from 0 is the user himself, else a friend who joined.
 */
public class SubPackagePepopleModel implements Serializable {
    private String index;
    private String name;
    private String avatar;
    /**
     * An unfilled from reads 0, which counts as the user himself.
     */
    private int from;
    /**
     * data is null, not empty, when never filled.
     */
    private List<SubPackageGoodsModel> data;

    public String getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getFrom() {
        return from;
    }

    public List<SubPackageGoodsModel> getData() {
        return data;
    }
}
