package com.torvinex.yxz.model;

/**
 * A home-page entrance: picture, title, description and link.
 */
public class DispalyModel {
    /**
     * Public fields filled by name. Each is null when its key is absent.
     */
    public String name;
    public String img;
    public String des;
    public String url;
}
