package com.torvinex.yxz.model;

/**
 * BaseModel2 envelope of changePoint / deleveryUrl: result is the errand count the page shows.
 */
public class DCountModel extends BaseModel2 {

    /**
     * The count comes as a string. Parse it before doing arithmetic, as it may be null or not a
     * number.
     */
    private String result;

    public String getResult() {
        return result;
    }
}
