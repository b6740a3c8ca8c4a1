/*
 * Declares no fields, so only its type carries any meaning.
 */
package com.torvinex.yxz.events;

public class ShareEvent {

    public ShareEvent() {
    }
}
