/*
 * Holds ids, price, name, avatar and need_num as strings, plus end_time and server_time longs.
 */
package com.torvinex.yxz.model;

public class CanJoinModel {
    public long end_time;
    public String group_id;
    public String price;
    public String nickname;
    public String avatar;
    public String need_num;
    public String id;
    public long server_time;
}
