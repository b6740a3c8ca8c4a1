/*
 * Holds no data; the class itself is the whole message.
 */
package com.torvinex.yxz.events;

/**
 * 刷新商户信息
 */
public class RefreashShopEvent {
    public RefreashShopEvent(){
    }
}
