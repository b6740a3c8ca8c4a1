package com.torvinex.yxz.model;

import java.util.List;

/**
 * One page of the shop list (new_cainixihuan_kd): the shops, whether another page exists, and the
 * hot search keywords with their time stamp, which the next request sends back.
 */
public class KDFirstPageResultModel {
    /**
     * Defaults to false when the key is absent, so a missing flag reads as no further page.
     */
    private boolean has_more;
    private List<KDSJModel> store_list;
    private List<String> hot_keywords;
    /**
     * Kept as text and never parsed here.
     */
    private String hot_keywords_time;

    public boolean isHas_more() {
        return has_more;
    }

    public List<KDSJModel> getStore_list() {
        return store_list;
    }

    public List<String> getHot_keywords() {
        return hot_keywords;
    }

    public String getHot_keywords_time() {
        return hot_keywords_time;
    }
}
