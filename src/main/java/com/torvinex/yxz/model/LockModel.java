/*
 * Public fields for one door; open_status and open_status_txt are set separately and not kept in
 * step.
 */
package com.torvinex.yxz.model;

public class LockModel extends BaseModel {

    public String door_id;
    public String door_device_id;
    public String door_name;
    public String door_psword;
    public String floor_name;
    public String floor_layer;
    public int open_status;
    public String open_status_txt;


}
