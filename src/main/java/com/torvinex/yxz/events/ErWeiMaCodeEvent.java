package com.torvinex.yxz.events;

/**
 * EventBus event: a code scanned by CaptureActivity, handed on by MainActivity to the home page (a 13-digit goods barcode is searched).
 */
public class ErWeiMaCodeEvent {

    /**
     * Holds the scanned text unchanged; this class does no check on it.
     */
    private final String code;

    public ErWeiMaCodeEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
