/*
 * Contains no state; an instance signals nothing beyond its type.
 */
package com.torvinex.yxz.events;

public class ShowOpenDoorImg {

    public ShowOpenDoorImg(){

    }
}
