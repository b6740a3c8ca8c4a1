/*
 * Holds three parallel sets of tip fields, suffixed 0, 1 and 2, each with an int status, a text
 * and a title, plus a double age_limit_buy and a check_age flag. Every field has a plain getter
 * and setter with no checks; the boolean uses the JavaBeans is- prefix.
 */
package com.torvinex.yxz.model;

public class AgeModel {

    /**
     * The numeric suffix ties a status, a text and a title into one set, so keep the three fields
     * of a set together when editing.
     */
    private int age_tips_status0;
    private String age_tips0;
    private String age_tips_title0;
    private int age_tips_status1;
    private String age_tips1;
    private String age_tips_title1;
    private int age_tips_status2;
    private String age_tips2;
    private String age_tips_title2;
    /**
     * A double, unlike the int statuses; it reads as 0.0 when never set.
     */
    private double age_limit_buy;
    /**
     * Defaults to false when never set.
     */
    private boolean check_age;

    public int getAge_tips_status0() {
        return age_tips_status0;
    }

    public void setAge_tips_status0(int age_tips_status0) {
        this.age_tips_status0 = age_tips_status0;
    }

    public int getAge_tips_status1() {
        return age_tips_status1;
    }

    public void setAge_tips_status1(int age_tips_status1) {
        this.age_tips_status1 = age_tips_status1;
    }

    public int getAge_tips_status2() {
        return age_tips_status2;
    }

    public void setAge_tips_status2(int age_tips_status2) {
        this.age_tips_status2 = age_tips_status2;
    }

    /**
     * From here the accessors follow per-set order, texts then titles; the three status accessors
     * above are grouped ahead of them, unlike the field declarations.
     */
    public String getAge_tips0() {
        return age_tips0;
    }

    public void setAge_tips0(String age_tips0) {
        this.age_tips0 = age_tips0;
    }

    public String getAge_tips_title0() {
        return age_tips_title0;
    }

    public void setAge_tips_title0(String age_tips_title0) {
        this.age_tips_title0 = age_tips_title0;
    }

    public String getAge_tips1() {
        return age_tips1;
    }

    public void setAge_tips1(String age_tips1) {
        this.age_tips1 = age_tips1;
    }

    public String getAge_tips_title1() {
        return age_tips_title1;
    }

    public void setAge_tips_title1(String age_tips_title1) {
        this.age_tips_title1 = age_tips_title1;
    }

    public String getAge_tips2() {
        return age_tips2;
    }

    public void setAge_tips2(String age_tips2) {
        this.age_tips2 = age_tips2;
    }

    public String getAge_tips_title2() {
        return age_tips_title2;
    }

    public void setAge_tips_title2(String age_tips_title2) {
        this.age_tips_title2 = age_tips_title2;
    }

    public double getAge_limit_buy() {
        return age_limit_buy;
    }

    public void setAge_limit_buy(double age_limit_buy) {
        this.age_limit_buy = age_limit_buy;
    }

    /**
     * The getter is named isCheck_age rather than getCheck_age, so any name-based mapping must
     * look for the is- form.
     */
    public boolean isCheck_age() {
        return check_age;
    }

    public void setCheck_age(boolean check_age) {
        this.check_age = check_age;
    }
}
