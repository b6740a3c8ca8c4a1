/*
 * Public store fields whose toString returns only the address.
 */
package com.torvinex.yxz.model;

public class NewGroupMerchanterModel {

    public String store_id;
    public String area_name;
    public String name;
    public String range;
    public String address;
    public String phone;

    @Override
    public String toString() {
        // An unset address makes toString return null rather than text.
        return address;
    }
}
