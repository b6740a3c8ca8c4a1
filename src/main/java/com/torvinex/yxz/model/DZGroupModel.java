package com.torvinex.yxz.model;

/**
 * A store of the pay-in-store (到店付) group list: name, picture, score, distance, discount text,
 * fan count and whether it also has shop (打), group (拼) and meal (外) offers (1 = yes).
 */
public class DZGroupModel {
    private String store_id;
    private String store_name;
    private String list_pic;
    /**
     * The score, as a float.
     */
    private float pingjun;
    /**
     * Distance and discount arrive as ready-made text.
     */
    private String range_txt;
    private String discount_txt;
    private int fans_count;
    /**
     * The have_ flags are 1 for yes. A missing key reads 0, the same as no.
     */
    private int have_shop;
    private int have_group;
    private int have_meal;

    public String getStore_id() {
        return store_id;
    }

    public String getStore_name() {
        return store_name;
    }

    public String getList_pic() {
        return list_pic;
    }

    public float getPingjun() {
        return pingjun;
    }

    public String getRange_txt() {
        return range_txt;
    }

    public String getDiscount_txt() {
        return discount_txt;
    }

    public int getFans_count() {
        return fans_count;
    }

    public int getHave_shop() {
        return have_shop;
    }

    public int getHave_group() {
        return have_group;
    }

    public int getHave_meal() {
        return have_meal;
    }
}
