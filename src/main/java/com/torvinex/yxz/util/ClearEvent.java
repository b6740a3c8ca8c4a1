package com.torvinex.yxz.util;

/**
 * EventBus event: the shop car was emptied, so the shop pages listening reset their counts.
 */
public class ClearEvent {
}
