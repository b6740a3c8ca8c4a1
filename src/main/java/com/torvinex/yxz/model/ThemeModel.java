package com.torvinex.yxz.model;

/**
 * A hotel theme (area category) on the hotel search page.
 */
public class ThemeModel {
    /**
     * name is null when never filled; the class holds nothing else.
     */
    private String name;

    public String getName() {
        return name;
    }
}
