/*
 * Shared numeric settings: a fixed 90-degree angle, and a mutable minimum capture size that starts
 * at 4 and can be changed through its setter.
 */
package com.oplus.supertext.core.utils;

public final class ConstantsKt {

    public static final int angle_90 = 90;

    /**
     * 最小截图尺寸
     */
    public static int minRectSize = 4;

    /**
     * 获取最小截图尺寸
     *
     * @return 最小截图尺寸
     */
    public static final int getMinRectSize() {
        return minRectSize;
    }

    /**
     * 设置最小截图尺寸
     *
     * @param minRectSize 最小截图尺寸
     */
    public static final void setMinRectSize(int minRectSize) {
        ConstantsKt.minRectSize = minRectSize;
    }
}
