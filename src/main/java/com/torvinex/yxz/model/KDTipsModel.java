package com.torvinex.yxz.model;

import java.io.Serializable;

/**
 * A note field the shop asks for when ordering; iswrite 1 means it must be filled. content is what the user typed.
 */
public class KDTipsModel implements Serializable {
    private String name;
    /**
     * The only mutable field; it starts null, so a required note (iswrite 1) stays unfilled until
     * it is set.
     */
    private String content;
    private int iswrite;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getIswrite() {
        return iswrite;
    }
}
