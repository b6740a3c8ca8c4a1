/*
 * Empty class; an instance carries no information beyond its type.
 */
package com.torvinex.yxz.events;

public class RefreshOpenDoorImg {

    public RefreshOpenDoorImg(){

    }
}
