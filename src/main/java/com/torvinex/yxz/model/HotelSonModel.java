package com.torvinex.yxz.model;

public class HotelSonModel {
    /*
    "cat_id": "1",
            "discount_room": "",
            "cat_name": "豪华一房三人房",
            "cat_info": "有乘客对酒店床上用品进行高度赞赏,免费高速连接,乘客对酒店早餐赞不绝口,床型:三张单人床,免费行李寄存",
            "book_day": "",
            "cat_fid": "1",
            "stock_num": 2,
            "refund_hour": 0,
            "refund_txt": "",
            "discount_price_txt": "",
            "has_refund": 0,
            "enter_time": "14:00",
            "price_txt": "¥238.0（包含: 免费早餐）"
     */

    public String cat_id;
    public String discount_room;
    public String cat_name;
    public String cat_info;
    public String book_day;
    public String cat_fid;
    /**
     * Stored as a string although the sample above sends a number, so it must be parsed before
     * comparing.
     */
    public String stock_num;      // 库存
    public String refund_hour;
    public String refund_txt;
    public String discount_price_txt;
    /**
     * String flag, so it should be compared with "1" rather than read as a number.
     */
    public String has_refund;           // 这个房间是否可以退款 0不可以退款   1 可以退款
    public String enter_time;
    public String price_txt;              // 每天的价钱
    /**
     * The only int field here; it defaults to 0 when absent.
     */
    public int has_receipt;

}
