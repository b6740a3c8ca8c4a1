/*
 * Holds a department id, a list of tag strings and an account key, each private with plain
 * accessors; getZend_tags returns the same list reference that was set.
 */
package com.torvinex.yxz.model;

import java.util.List;

public class KefuModel {

    private String departmentId;
    private List<String> zend_tags;

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public List<String> getZend_tags() {
        return zend_tags;
    }

    public void setZend_tags(List<String> zend_tags) {
        this.zend_tags = zend_tags;
    }

    public String getAccount_key() {
        return account_key;
    }

    public void setAccount_key(String account_key) {
        this.account_key = account_key;
    }

    /**
     * Declared after its accessors; field order does not change behavior.
     */
    private String account_key;
}
