package com.torvinex.yxz.model;

import java.io.Serializable;
import java.util.List;

/**
 * An attribute of a product (side dishes): its values and how many may be chosen.
 */
public class PeiCanModel implements Serializable {
    private String id_;
    private String name;
    /**
     * Reads 0 when absent; val may hold more entries than num allows.
     */
    private int num;
    private List<String> val;

    public String getId_() {
        return id_;
    }

    public String getName() {
        return name;
    }

    public int getNum() {
        return num;
    }

    public List<String> getVal() {
        return val;
    }
}
