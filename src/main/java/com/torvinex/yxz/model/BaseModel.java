/*
 * Gives subclasses public errorCode and errorMsg strings, both null until assigned.
 */
package com.torvinex.yxz.model;

public class BaseModel {
    public String errorCode;
    public String errorMsg;
}
