/*
 * Data holder for one city in the city list: its id, name, link, display name and districts.
 * showSonView is the state that changes on screen, flipped to open or close the district list.
 * child stays null until setChild is called.
 */
package com.torvinex.yxz.adapter;

import com.torvinex.yxz.model.Area;

import java.util.List;

/**
 * A city of the city list, with its districts (child); showSonView tells whether its district
 * list is open.
 */
public class City {
    private String area_id;
    private String name;
    private String area_url;
    private String select_name;
    private String firstLetter;
    private String phone;
    private List<Area> child;
    /**
     * Defaults to false, so a new city starts with its districts closed.
     */
    private boolean showSonView;

    public String getArea_id() {
        return area_id;
    }

    public void setArea_id(String area_id) {
        this.area_id = area_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArea_url() {
        return area_url;
    }

    public void setArea_url(String area_url) {
        this.area_url = area_url;
    }

    public String getSelect_name() {
        return select_name;
    }

    public void setSelect_name(String select_name) {
        this.select_name = select_name;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<Area> getChild() {
        return child;
    }

    public void setChild(List<Area> child) {
        this.child = child;
    }

    public boolean isShowSonView() {
        return showSonView;
    }

    public void setShowSonView(boolean showSonView) {
        this.showSonView = showSonView;
    }
}
