package com.torvinex.yxz.model;

/**
 * A single picture with the link it opens (the shop window advert).
 */
public class OneImgModel {
    private String pic;
    /**
     * Null when absent, so check it before opening the link.
     */
    private String url;

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }
}
