/*
 * Holds a code, its country name and its display text through getters and setters. isChoose is a
 * public field that is set directly and is false until set.
 */
package com.torvinex.yxz.model;

/**
 * A telephone area code; isChoose marks the one the user picked.
 */
public class AreaCodeModel {
    private String code;
    private String national;
    private String show;
    public boolean isChoose;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNational() {
        return national;
    }

    public void setNational(String national) {
        this.national = national;
    }

    public String getShow() {
        return show;
    }

    public void setShow(String show) {
        this.show = show;
    }
}
