package com.torvinex.yxz.model;

import java.io.Serializable;

/**
 * The dates chosen in the calendar screen (TimesSquareActivity). sDate/eDate are the texts shown
 * (e.g. 12月05日), sDetailDate/eDetailDate the yyyy-MM-dd values sent to the server. When
 * isRoundTrip is set, a check-in and a check-out date are chosen, else a single day.
 * The calendar screen posts it on the EventBus.
 */
public class UserTicketChoose implements Serializable {
    /**
     * Unset, isRoundTrip reads false, so a new instance means a single day.
     */
    private boolean isRoundTrip;
    private String sDate;
    private String eDate;
    private String sDetailDate;
    /**
     * eDate and eDetailDate are not cleared by setIsRoundTrip(false); they keep whatever was set.
     */
    private String eDetailDate;

    public boolean isRoundTrip() {
        return isRoundTrip;
    }

    public void setIsRoundTrip(boolean isRoundTrip) {
        this.isRoundTrip = isRoundTrip;
    }

    public String getSDate() {
        return sDate;
    }

    /**
     * The display text and the yyyy-MM-dd value are set separately; nothing keeps them in step.
     */
    public void setSDate(String sDate) {
        this.sDate = sDate;
    }

    public String getEDate() {
        return eDate;
    }

    public void setEDate(String eDate) {
        this.eDate = eDate;
    }

    public String getSDetailDate() {
        return sDetailDate;
    }

    public void setSDetailDate(String sDetailDate) {
        this.sDetailDate = sDetailDate;
    }

    public String getEDetailDate() {
        return eDetailDate;
    }

    public void setEDetailDate(String eDetailDate) {
        this.eDetailDate = eDetailDate;
    }
}
