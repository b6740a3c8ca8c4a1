package com.torvinex.yxz.model;

/**
 * A commission amount of the user and the page that explains it.
 */
public class FenRunModel {
    /**
     * The amount is text, shown as sent. Parse it before any arithmetic.
     */
    public String money;
    public String url;
}
