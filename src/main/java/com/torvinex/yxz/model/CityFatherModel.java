/*
 * Pairs a heading name with the City entries listed under it. Both are plain settable fields, and
 * the list is null until setSonList is called.
 */
package com.torvinex.yxz.model;

import com.torvinex.yxz.adapter.City;

import java.util.List;

/**
 * The cities under one initial letter.
 */
public class CityFatherModel {
    private String name;
    private List<City> sonList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<City> getSonList() {
        return sonList;
    }

    public void setSonList(List<City> sonList) {
        this.sonList = sonList;
    }
}
