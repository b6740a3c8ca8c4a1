/*
 * Holds a has_card flag, a card_url string and a ScanCardModel. has_card is set independently of
 * card_info, so a true flag does not guarantee that card_info is non-null; check both.
 */
package com.torvinex.yxz.model;

public class ScanCardResultModel {
    private boolean has_card;
    private String card_url;
    private ScanCardModel card_info;

    public boolean isHas_card() {
        return has_card;
    }

    public void setHas_card(boolean has_card) {
        this.has_card = has_card;
    }

    public String getCard_url() {
        return card_url;
    }

    public void setCard_url(String card_url) {
        this.card_url = card_url;
    }

    public ScanCardModel getCard_info() {
        return card_info;
    }

    public void setCard_info(ScanCardModel card_info) {
        this.card_info = card_info;
    }
}
