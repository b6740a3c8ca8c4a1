/*
 * Seven string fields with a getter and setter each and no other behaviour, so every value is null
 * until set and is returned exactly as stored.
 */
package com.torvinex.yxz.model;

public class PreferenceModel {
    /**
     * store_id store_name merchant_logo preference_reason
     */

    private String store_id;
    private String store_name;
    /**
     * Kept as a plain string with no checking, so an empty or null value passes through to
     * whatever displays it.
     */
    private String merchant_logo;
    private String preference_reason;
    private String store_image;
    /**
     * Colour text is stored unparsed. A caller converting it to a colour must handle null or
     * malformed text, since nothing here validates the format; the same holds for
     * shop_fitment_front_color.
     */
    private String shop_fitment_color;
    private String shop_fitment_front_color;

    public String getStore_id() {
        return store_id;
    }

    public void setStore_id(String store_id) {
        this.store_id = store_id;
    }

    /**
     * Plain accessor; setStore_name below stores whatever it is given, null included.
     */
    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    public String getMerchant_logo() {
        return merchant_logo;
    }

    public void setMerchant_logo(String merchant_logo) {
        this.merchant_logo = merchant_logo;
    }

    public String getPreference_reason() {
        return preference_reason;
    }

    public void setPreference_reason(String preference_reason) {
        this.preference_reason = preference_reason;
    }

    /**
     * Returned as stored, separately from merchant_logo; nothing links the two.
     */
    public String getStore_image() {
        return store_image;
    }

    public void setStore_image(String store_image) {
        this.store_image = store_image;
    }

    public String getShop_fitment_color() {
        return shop_fitment_color;
    }

    public void setShop_fitment_color(String shop_fitment_color) {
        this.shop_fitment_color = shop_fitment_color;
    }

    public String getShop_fitment_front_color() {
        return shop_fitment_front_color;
    }

    public void setShop_fitment_front_color(String shop_fitment_front_color) {
        this.shop_fitment_front_color = shop_fitment_front_color;
    }
}
