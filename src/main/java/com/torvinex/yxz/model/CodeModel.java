package com.torvinex.yxz.model;

/**
 * The payment code: its text and the bar-code and QR-code images.
 */
public class CodeModel {

    private String code;
    /**
     * Both images show the same payment code that code holds as text.
     */
    private String barcode_img;
    private String qrcode_img;

    public String getCode() {
        return code;
    }

    public String getBarcode_img() {
        return barcode_img;
    }

    public String getQrcode_img() {
        return qrcode_img;
    }
}
