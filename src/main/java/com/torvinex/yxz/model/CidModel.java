package com.torvinex.yxz.model;

/**
 * A category tab of the promotion screen.
 */
public class CidModel {
    private String cid;
    private String cat_name;
    /**
     * Reads 0 when the key is absent.
     */
    private int type;

    public String getCid() {
        return cid;
    }

    public String getCat_name() {
        return cat_name;
    }

    public int getType() {
        return type;
    }
}
