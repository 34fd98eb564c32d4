/*
 * Records how the filter changed during an edit: not at all, by type, or by value.
 */
package com.oplus.gallery.photoeditor.track;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum FilterType {

    /**
     * 未变更滤镜
     */
    NO_CHANGE_FILTER,

    /**
     * 变更滤镜类型
     */
    CHANGE_FILTER_TYPE,

    /**
     * 变更滤镜参数
     */
    CHANGE_FILTER_VALUE;

    public static final @NotNull EnumEntries<FilterType> getEntries() {
        return entries;
    }

    /**
     * Built once at class initialization, after the constants exist, so the list holds all three
     * in declaration order.
     */
    private static final @NotNull EnumEntries entries = EnumEntriesKt.enumEntries(values());

}
