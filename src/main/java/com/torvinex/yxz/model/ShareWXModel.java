/*
 * Read-only share payload whose fields are null when absent; Serializable without a
 * serialVersionUID, so its stream id follows its fields.
 */
package com.torvinex.yxz.model;

import java.io.Serializable;

/**
 * What a WeChat mini-program share carries.
 */
public class ShareWXModel implements Serializable {
    private String userName;
    private String title;
    private String image;
    private String path;

    public String getUserName() {
        return userName;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getPath() {
        return path;
    }
}
