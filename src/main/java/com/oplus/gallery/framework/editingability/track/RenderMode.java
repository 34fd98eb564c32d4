/*
 * Lists the manual and automatic rendering modes and exposes them as Kotlin EnumEntries.
 */
package com.oplus.gallery.framework.editingability.track;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 手动渲染和自动渲染
 */
public enum RenderMode {
    /**
     * 手动渲染
     */
    MANUAL_RENDER,

    /**
     * 自动渲染
     */
    AUTOMATIC_RENDER;

    /**
     * Built once at class load from values(), keeping declaration order.
     */
    private static final EnumEntries<RenderMode> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<RenderMode> getEntries() {
        return ENTRIES;
    }
}
