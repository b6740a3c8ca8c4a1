/*
 * Holds one sort option as an id and a display value, plus a selected flag that starts false.
 */
package com.torvinex.yxz.model;

public class NewMealSortModel {

    private boolean isSelected;
    private String sort_id;
    private String sort_value;

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The setter is named setSelected to pair with isSelected, which follows the naming form for
     * boolean getters.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getSort_id() {
        return sort_id;
    }

    public void setSort_id(String sort_id) {
        this.sort_id = sort_id;
    }

    public String getSort_value() {
        return sort_value;
    }

    public void setSort_value(String sort_value) {
        this.sort_value = sort_value;
    }
}
