package com.torvinex.yxz.model;

import java.util.List;

public class HotelFatherModel {
//    "has_room": false,
//    "cat_id": "29",
//    "cat_name": "经济型大床房",
//    "cat_pic_list": [],
//    "cat_info": "床型：大床., 可上网, ",
//    "min_price": "567.00",
//    "discount_room": "",
//    "floor_info": "",
//    "bed_info": "大床",
//    "window_info": "有",
//    "room_size": "",
//    "breakfast_info": "",
//    "book_day": "",
//    "cat_fid": "0",
//    "network_info": "可上网"


    public String cat_id;
    public String cat_name;
    public String cat_info;
    /**
     * Kept as a string, as in the sample above, so it must be parsed before any arithmetic.
     */
    public String min_price;
    public String discount_room;
    public String floor_info;//楼层
    public String bed_info;//床型
    public String window_info;//窗户
    public String room_size;
    public String breakfast_info;//早餐
    public String book_day;
    public String cat_fid;
    public String network_info;

    /**
     * Fills from a boolean value, as in the sample; other fields here are strings even when
     * numeric.
     */
    public boolean has_room;
    public List<String> cat_pic_list;
    /**
     * Sub room types under this category; not in the sample above, so it may be null.
     */
    public List<HotelSonModel> son_list;
}
