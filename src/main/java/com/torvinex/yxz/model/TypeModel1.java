package com.torvinex.yxz.model;

import java.io.Serializable;

/**
 * A chosen specification value of a goods item, as sent with the cart (id, name, spec_id, type).
 */
public class TypeModel1 implements Serializable {
    private String id;
    private String name;
    private String spec_id;
    /**
     * type alone has no setter: id, name and spec_id may be rewritten, type keeps what was filled.
     */
    private String type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(String spec_id) {
        this.spec_id = spec_id;
    }

    public String getType() {
        return type;
    }
}
