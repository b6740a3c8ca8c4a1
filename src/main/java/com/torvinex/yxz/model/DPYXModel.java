package com.torvinex.yxz.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A shop-promotion block of the home page with its adverts.
 */
public class DPYXModel {
    public String group_id;
    public String group_name;
    public String group_pic;
    public String group_link;
    public String group_pic_link;
    public int group_from;
    /**
     * Starts as an empty list so it can be iterated at once. A JSON null still replaces it with
     * null.
     */
    public List<NewGoodeModel> adver_list = new ArrayList<NewGoodeModel>();
}
