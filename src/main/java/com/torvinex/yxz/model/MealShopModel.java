package com.torvinex.yxz.model;

import java.util.List;

/**
 * The restaurant of a meal page (shop of NewMealInfoResultModel): name, pictures, opening hours, wifi, parking flag (is_park 1) and its group-buy deals.
 */
public class MealShopModel {

    private String name;
    private String image;
    /**
     * Null when absent, so check it before iterating.
     */
    private List<String> image_list;
    /**
     * Only 1 means parking; an unset value reads 0.
     */
    private int is_park;
    private String business_time;
    private String wifi_account;
    /**
     * The wifi account and password may be null when the keys are absent.
     */
    private String wifi_password;
    /**
     * Holds MealGroupModel, not GroupModel; null when the key is absent.
     */
    private List<MealGroupModel> group_list;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public List<String> getImage_list() {
        return image_list;
    }

    public int getIs_park() {
        return is_park;
    }

    public String getBusiness_time() {
        return business_time;
    }

    public String getWifi_account() {
        return wifi_account;
    }

    public String getWifi_password() {
        return wifi_password;
    }

    public List<MealGroupModel> getGroup_list() {
        return group_list;
    }
}
