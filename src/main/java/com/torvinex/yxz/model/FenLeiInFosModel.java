package com.torvinex.yxz.model;

/**
 * A category entry of the home page.
 */
public class FenLeiInFosModel {
    /**
     * The id comes as text.
     */
    public String cid;
    public String cat_name;
    public String cat_pic;
    public String url;
}
