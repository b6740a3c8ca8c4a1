/*
 * Pairs a code_url string, null until set, with an img_show flag that reads false until set.
 */
package com.torvinex.yxz.model;

public class PayOtherModel {
    private String code_url;
    private boolean img_show;

    public boolean isImg_show() {
        return img_show;
    }

    public void setImg_show(boolean img_show) {
        this.img_show = img_show;
    }

    public String getCode_url() {
        return code_url;
    }

    public void setCode_url(String code_url) {
        this.code_url = code_url;
    }
}
