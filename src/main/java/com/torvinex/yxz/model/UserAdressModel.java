package com.torvinex.yxz.model;

/**
 * @描述: 用户地址数据
 */
public class UserAdressModel {
    /**
     * The spelling adress is part of the key names.
     */
    public String adress_id;//地址id
    public String name;//联系人名
    public String phone;//联系人电话
    public String adress;//地址
    public String city_txt;//城市
    public String detail;//门牌号
    public String area_txt;//区县
    public String province_txt;//省份
    /**
     * Every field is public and may be null.
     */
    public String zipcode;//邮编
}
