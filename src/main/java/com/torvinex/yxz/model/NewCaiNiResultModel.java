package com.torvinex.yxz.model;

import java.util.List;

/**
 * count is the number of pages; list is null when the response lacks the key.
 */
public class NewCaiNiResultModel {

    /**
     * Reads 0 when the key is absent.
     */
    private int count;
    private List<NewCaiNiModel> list;

    public int getCount() {
        return count;
    }

    public List<NewCaiNiModel> getList() {
        return list;
    }
}
