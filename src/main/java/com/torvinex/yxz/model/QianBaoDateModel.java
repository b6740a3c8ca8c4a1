package com.torvinex.yxz.model;

/**
 * One row of the wallet list: its content text and the url its row opens.
 */
public class QianBaoDateModel {
    private String content;
    /**
     * Null when absent, so check it before opening the link.
     */
    private String url;

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
