package com.torvinex.yxz.util;

/**
 * EventBus event of the old goods detail page: its cart was emptied, so the shop page listening
 * resets its counts.
 */
public class MyClearEvent {
}
