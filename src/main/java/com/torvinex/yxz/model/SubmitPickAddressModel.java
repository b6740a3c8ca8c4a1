/*
 * Holds a pickup point as read-only data with getters only; all fields are null when their keys
 * are absent.
 */
package com.torvinex.yxz.model;

import java.io.Serializable;

/**
 * The pickup point preselected on the submit page.
 */
public class SubmitPickAddressModel implements Serializable {
    private String pick_addr_id;
    private String name;
    private String phone;
    private String show_address;
    /**
     * Serializing this object also writes the nested AreaModel, so that class must be serializable
     * too; show_address is plain text beside it.
     */
    private AreaModel pick_address;

    public String getPick_addr_id() {
        return pick_addr_id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getShow_address() {
        return show_address;
    }

    public AreaModel getPick_address() {
        return pick_address;
    }
}
