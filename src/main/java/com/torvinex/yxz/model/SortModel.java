package com.torvinex.yxz.model;

/**
 * @描述: 排序规则model
 */
public class SortModel extends BaseModel {
    /**
     * Public fields are read and written directly, with no accessors.
     */
    public String sort_id;//id
    public String sort_value;//value
}
