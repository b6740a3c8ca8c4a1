/*
 * Pairs a list of FenBaoPeopleModel with a share_url string. Both are null until set, and the list
 * getter returns the stored list itself.
 */
package com.torvinex.yxz.model;

import java.util.List;

public class RestoreResultModel {
    private List<FenBaoPeopleModel> data;
    private String share_url;

    public List<FenBaoPeopleModel> getData() {
        return data;
    }

    public void setData(List<FenBaoPeopleModel> data) {
        this.data = data;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }
}
