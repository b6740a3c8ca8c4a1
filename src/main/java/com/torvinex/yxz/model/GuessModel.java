package com.torvinex.yxz.model;

/**
 * A "guess you like" entry of the home page.
 */
public class GuessModel {
    private String title;
    private String desc;
    private String re_type;

    /**
     * The entry is filled field by field through these setters, and nothing here checks for null
     * or empty values.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setRe_type(String re_type) {
        this.re_type = re_type;
    }
}
