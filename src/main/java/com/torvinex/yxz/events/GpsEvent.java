package com.torvinex.yxz.events;

/**
 * GPS 状态开关事件
 */
public class GpsEvent {
}
