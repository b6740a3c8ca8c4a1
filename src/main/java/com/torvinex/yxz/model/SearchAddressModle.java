/*
 * Serializable holder of address fields whose toString returns name, so anything that prints it
 * shows name, or null when name is unset.
 */
package com.torvinex.yxz.model;

import java.io.Serializable;

public class SearchAddressModle implements Serializable{
    public String address;//详情地址
    public String lng;//经度
    public String lat;//纬度
    public String name;//地址名字
    public String distance;//距离
    @Override
    public String toString()
    {
        return name;
    }
}
