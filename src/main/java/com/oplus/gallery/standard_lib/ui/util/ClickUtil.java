/*
 * Throttles clicks with one timestamp shared by all callers; only accepted clicks move it.
 */
package com.oplus.gallery.standard_lib.ui.util;

/**
 * 避免短时间快速重复点击事件
 */
@Deprecated
public class ClickUtil {
    public static long lastClickTime;

    /**
     * 当前时间与上次的时间间隔大于500ms时返回true
     */
    public static boolean clickable() {
        return clickable(500L);
    }

    /**
     * 当前时间与上次的时间间隔大于delay毫秒时返回true
     */
    public static boolean clickable(long delay) {
        boolean clickable;
        long currentTimeMillis = System.currentTimeMillis();
        // Example: last accepted at 1000 ms, now 1400 ms, delay 500. Since 400 is not over 500,
        // the result is false and lastClickTime stays 1000.
        if (Math.abs(currentTimeMillis - lastClickTime) > delay) {
            lastClickTime = currentTimeMillis;
            clickable = true;
        } else {
            clickable = false;
        }
        return clickable;
    }

    /**
     * 重置上次点击时间
     */
    public static void reset() {
        lastClickTime = 0L;
    }
}
