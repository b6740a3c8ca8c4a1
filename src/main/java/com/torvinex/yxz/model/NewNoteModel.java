package com.torvinex.yxz.model;

import java.io.Serializable;

/**
 * A notice line shown on the submit page (HTML text).
 */
public class NewNoteModel implements Serializable {
    /**
     * HTML text, so render it as HTML, not as plain text.
     */
    private String value;

    public String getValue() {
        return value;
    }
}
