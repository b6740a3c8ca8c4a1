package com.torvinex.yxz.model;

public class HoverImgModel {
//	pic_path	图片地址
//	url	链接地址
//	type	是否隐藏显示  0：不隐藏  1：隐藏
//	hover_pic_path	隐藏图片地址

    public String pic_path;
    public String url;
    public String hover_pic_path;
    /**
     * Only 0 and 1 are described in the comment block above.
     */
    public int type;
    public String name;
}
