package com.torvinex.yxz.model;

import java.util.List;

/**
 * The super-value deals page: end_time feeds the countdown, totalPage the paging.
 */
public class NewCZYHResultModel {

    /**
     * A long, so large time values do not overflow; it reads 0 when absent.
     */
    private long end_time;
    private int totalPage;
    private List<NewGoodeModel> active_list;

    public long getEnd_time() {
        return end_time;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public List<NewGoodeModel> getActive_list() {
        return active_list;
    }
}
