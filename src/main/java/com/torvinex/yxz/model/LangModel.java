package com.torvinex.yxz.model;

import java.util.Map;

/**
 * The language package: text in Chinese mapped to the text of the chosen language.
 */
public class LangModel {
    /**
     * Null when absent, so guard lookups and fall back to the key.
     */
    private Map<String, String> result;

    public Map<String, String> getResult() {
        return result;
    }
}
