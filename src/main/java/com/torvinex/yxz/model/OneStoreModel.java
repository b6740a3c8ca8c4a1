/*
 * Read-only store row, Serializable without a serialVersionUID, so changing its fields alters the
 * computed stream id; range is plain text.
 */
package com.torvinex.yxz.model;

import java.io.Serializable;

/**
 * A store of the self-service scan-to-buy list.
 */
public class OneStoreModel implements Serializable {
    private String name;
    private String image;
    private String adress;
    private String range;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getAdress() {
        return adress;
    }

    public String getRange() {
        return range;
    }
}
