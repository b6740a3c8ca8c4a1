/*
 * No fields: an instance conveys only its class, nothing else.
 */
package com.torvinex.yxz.events;

public class GuessEvent {
    public GuessEvent(){

    }
}
