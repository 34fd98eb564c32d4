/*
 * Time constants for OLive editing, in milliseconds except where noted.
 */
package com.oplus.gallery.photoeditor.editingvvm.olive;

import org.jetbrains.annotations.NotNull;

public final class OLiveEditConstant {

    /**
     * -1 marks an unset time point; asOliveRecord falls back to it for missing or mistyped times.
     */
    public static final long INVALID_TIME_MS = -1;

    /**
     * 作为无效的值使用，如计算的视频时长
     */
    public static final long INVALID_DURATION = -1;

    /**
     * 默认的时间点,单位ms
     */
    public static final long DEFAULT_TIME_MS = 0;

    /**
     * 毫秒和微秒的转换单位
     */
    public static final int TIME_MS_TO_US = 1000;

    /**
     * Single shared instance; the class holds only constants.
     */
    @NotNull
    public static final OLiveEditConstant INSTANCE = new OLiveEditConstant();
}
