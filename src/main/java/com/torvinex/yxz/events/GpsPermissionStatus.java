/*
 * Pairs an integer type code with a boolean open flag, both set in the constructor and each
 * replaceable through its own setter.
 */
package com.torvinex.yxz.events;

public class GpsPermissionStatus {
    private int type;
    private boolean isOpenStatus;

    public GpsPermissionStatus(int type,boolean isOpenStatus){
        this.type = type;
        this.isOpenStatus = isOpenStatus;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isOpenStatus() {
        return isOpenStatus;
    }

    public void setOpenStatus(boolean openStatus) {
        isOpenStatus = openStatus;
    }
}
