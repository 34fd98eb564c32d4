/*
 * Enum of the two outcomes of an image load request, success or low resolution, with a
 * Kotlin-style entries list built once from values().
 */
package com.oplus.gallery.framework.abilities.resourcing.result;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum LoadStatus {
    /**
     * 请求结果加载成功
     */
    SUCCESS,
    /**
     * 请求结果为低分辨率
     */
    LOW_RESOLUTION;

    /**
     * EnumEntry 包装类
     */
    static private final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(LoadStatus.values());

    /**
     * @return EnumEntries 枚举操作类
     */
    @NotNull
    public static EnumEntries<LoadStatus> getEntries() {
        // Returns the same list object, built at class load, on every call.
        return $ENTRIES;
    }
}
