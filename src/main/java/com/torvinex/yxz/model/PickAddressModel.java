/*
 * Public string fields with no logic, each null until assigned.
 */
package com.torvinex.yxz.model;

public class PickAddressModel {
    public String pick_addr_id;//地址id
    public String province;
    public String city;
    public String area;
    public String name;
    public String phone;
}
