package com.torvinex.yxz.model;

import java.io.Serializable;

/**
 * A chosen attribute value of a goods item; list_id is the id of the attribute it belongs to.
 */
public class TypeModel2 implements Serializable {
    /**
     * Every field can be rewritten; all are null until set or filled.
     */
    private String id;
    private String list_id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getList_id() {
        return list_id;
    }

    public void setList_id(String list_id) {
        this.list_id = list_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
