package com.torvinex.yxz.model;

/**
 * The author of a neighbourhood post (uid of a post in the 邻里 list): avatar and nickname.
 */
public class LLUserModel {

    /**
     * Both values are null when absent, so check them before loading or showing.
     */
    private String avatar;
    private String nickname;

    public String getAvatar() {
        return avatar;
    }

    public String getNickname() {
        return nickname;
    }
}
