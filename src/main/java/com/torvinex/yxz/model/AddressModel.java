/*
 * Holds one area's id, parent id and name, all as strings.
 */
package com.torvinex.yxz.model;

public class AddressModel {
    public String area_id;
    public String area_pid;
    public String area_name;

}
