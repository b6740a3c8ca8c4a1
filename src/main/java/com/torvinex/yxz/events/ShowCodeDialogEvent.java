/*
 * Nothing is stored; an instance is distinguished solely by class.
 */
package com.torvinex.yxz.events;

public class ShowCodeDialogEvent {

    public ShowCodeDialogEvent() {
    }
}
