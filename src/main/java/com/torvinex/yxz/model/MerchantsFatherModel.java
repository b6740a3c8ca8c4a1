/*
 * Holds one merchant entry in public fields, with MerchantsSonModel children in sonList and a
 * display flag, isShowAllViews, that starts false.
 */
package com.torvinex.yxz.model;

import java.util.List;

/**
 * 父类
 */

public class MerchantsFatherModel extends BaseModel {

    public String name;
    public String merchant_name;
    public String mer_id;
    public String list_pic;
    public String price;
    public double old_price;
    public String wx_cheap;

    public String intro;
    public String s_name;
    public String sale_txt;
    public String url;
    public String pic_info;
    public int sale_count;

    public String group_id;
    public String group_name;
    public String trade_type;
    public int son_counts;

    public int totalPage;

    public String store_id;
    public String store_name;
    public String type;
    public String range_txt;

    public List<MerchantsSonModel> sonList;
    public boolean isShowAllViews = false;
    public int pin_num;

    @Override
    public String toString() {
        // Builds a debug string from three fields only; with group_id "7", group_name unset and
        // pin_num 3, it gives group_id=7,group_name=null,pin_num=3.
        return "group_id=" + group_id + ",group_name=" + group_name + ",pin_num=" + pin_num;
    }
}
