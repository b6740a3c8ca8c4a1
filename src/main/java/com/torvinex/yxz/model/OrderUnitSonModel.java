package com.torvinex.yxz.model;

import java.io.Serializable;

/**
 * One value of a specification; select marks the chosen one.
 */
public class OrderUnitSonModel implements Serializable {
    private String id_;
    private String sid;
    private String name;
    /**
     * Starts false and changes only through the setter; nothing here clears the other values in
     * the list.
     */
    private boolean select;

    public String getId_() {
        return id_;
    }

    public String getSid() {
        return sid;
    }

    public String getName() {
        return name;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
