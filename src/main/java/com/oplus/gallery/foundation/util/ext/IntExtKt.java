/*
 * Splits a packed colour int into its red, green and blue channel values.
 */
package com.oplus.gallery.foundation.util.ext;

import kotlin.Triple;

import org.jetbrains.annotations.NotNull;

/**
 * 扩展类
 */
public final class IntExtKt {

    /**
     * rgb888格式
     *
     * @return 颜色
     */
    @NotNull
    public static final Triple<Integer, Integer, Integer> getRgb8888(int argb) {
        // Alpha is dropped: 0xFF112233 gives (17, 34, 51).
        return new Triple<>(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF);
    }

    /**
     * rgb565格式
     *
     * @return 颜色
     */
    @NotNull
    public static final Triple<Integer, Integer, Integer> getRgb565(int argb) {
        // Reads only the low 16 bits as 5-6-5: 0xF800 gives (31, 0, 0).
        return new Triple<>(argb >> 11 & 0x1F, argb >> 5 & 0x3F, argb & 0x1F);
    }
}
