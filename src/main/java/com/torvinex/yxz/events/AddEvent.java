/*
 * Carries one boolean, isAdd, given at construction and changeable via setAdd.
 */
package com.torvinex.yxz.events;

public class AddEvent {

    private boolean isAdd;

    public AddEvent(boolean isAdd) {
        this.isAdd = isAdd;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean add) {
        isAdd = add;
    }
}
