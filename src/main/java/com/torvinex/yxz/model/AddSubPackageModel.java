package com.torvinex.yxz.model;

import java.io.Serializable;

/**
 * Answer to adding an orderer's goods to a shared (split-bag) cart: the cart id, its share link and the orderer's index.
 */
public class AddSubPackageModel implements Serializable {
    private String cartid;
    /**
     * The link others use to add to the same cart.
     */
    private String share_url;
    /**
     * Kept as text, as the server sends it.
     */
    private String index;

    public String getCartid() {
        return cartid;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getIndex() {
        return index;
    }
}
