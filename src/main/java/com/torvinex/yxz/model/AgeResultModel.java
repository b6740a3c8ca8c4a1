/*
 * Holds a single set of tip fields (status, text and title) plus a double age, each behind a plain
 * getter and setter. It has the same shape as one numbered set in AgeModel, without the suffix.
 */
package com.torvinex.yxz.model;

public class AgeResultModel {

    private int age_tips_status;
    private String age_tips;
    private String age_tips_title;
    private double age;

    public int getAge_tips_status() {
        return age_tips_status;
    }

    public void setAge_tips_status(int age_tips_status) {
        this.age_tips_status = age_tips_status;
    }

    public String getAge_tips() {
        return age_tips;
    }

    public void setAge_tips(String age_tips) {
        this.age_tips = age_tips;
    }

    public String getAge_tips_title() {
        return age_tips_title;
    }

    public void setAge_tips_title(String age_tips_title) {
        this.age_tips_title = age_tips_title;
    }

    public double getAge() {
        return age;
    }

    public void setAge(double age) {
        this.age = age;
    }
}
