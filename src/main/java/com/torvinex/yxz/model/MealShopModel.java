package com.torvinex.yxz.model;

import java.util.List;

/**
 * The restaurant of a meal page (shop of NewMealInfoResultModel): name, pictures, opening hours, wifi, parking flag (is_park 1) and its group-buy deals.
 */
public class MealShopModel {

    private String name;
    private String image;
    private List<String> image_list;
    private int is_park;
    private String business_time;
    private String wifi_account;
    private String wifi_password;
    private List<MealGroupModel> group_list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<String> getImage_list() {
        return image_list;
    }

    public void setImage_list(List<String> image_list) {
        this.image_list = image_list;
    }

    public int getIs_park() {
        return is_park;
    }

    public void setIs_park(int is_park) {
        this.is_park = is_park;
    }

    public String getBusiness_time() {
        return business_time;
    }

    public void setBusiness_time(String business_time) {
        this.business_time = business_time;
    }

    public String getWifi_account() {
        return wifi_account;
    }

    public void setWifi_account(String wifi_account) {
        this.wifi_account = wifi_account;
    }

    public String getWifi_password() {
        return wifi_password;
    }

    public void setWifi_password(String wifi_password) {
        this.wifi_password = wifi_password;
    }

    public List<MealGroupModel> getGroup_list() {
        return group_list;
    }

    public void setGroup_list(List<MealGroupModel> group_list) {
        this.group_list = group_list;
    }
}
