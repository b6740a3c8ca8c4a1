/*
 * Shares one mutable static int, currentY, starting at 0, across the process.
 */
package com.torvinex.yxz.newfresh.utils;

public class ScorllY {
    public static int currentY = 0;
    // 记录滚动的高度
}
