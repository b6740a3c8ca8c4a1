/*
 * Groups a list of SendTimeModel entries under one date held as two strings, show_date and ymd,
 * each set separately. Nothing links them to each other or to date_list, which stays null until
 * set.
 */
package com.torvinex.yxz.model;

import java.util.List;

public class SendTimeFatherModel {
    private String show_date;
    private String ymd;
    private List<SendTimeModel> date_list;

    public String getShow_date() {
        return show_date;
    }

    public void setShow_date(String show_date) {
        this.show_date = show_date;
    }

    public String getYmd() {
        return ymd;
    }

    public void setYmd(String ymd) {
        this.ymd = ymd;
    }

    public List<SendTimeModel> getDate_list() {
        return date_list;
    }

    public void setDate_list(List<SendTimeModel> date_list) {
        this.date_list = date_list;
    }
}
