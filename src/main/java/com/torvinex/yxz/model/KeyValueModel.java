/*
 * Two public String fields with no accessors, both null until assigned.
 */
package com.torvinex.yxz.model;

public class KeyValueModel {
    public String _key;
    public String _value;

}
