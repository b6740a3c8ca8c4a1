package com.torvinex.yxz.model;

import java.util.List;

/**
 * An area of a city with its sub-areas; the first sub-area stands for the whole area.
 */
public class DiQuModel {
    public String area_id;
    public String area_name;
    public String area_url;
    public String displayname;
    /**
     * Sent apart from sonList, so nothing here makes it equal sonList.size().
     */
    public int soncount;
    /**
     * Nested areas of the same type. Index 0 is the entry that stands for the whole area.
     */
    public List<DiQuModel> sonList;
}
