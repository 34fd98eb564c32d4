/*
 * Four choices, Unspecified, Tone, OpenGL and Vulkan; getEntries hands back one EnumEntries list
 * built from values() when the class initializes.
 */
package com.oplus.gallery.business.contentloading;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

// 显示层上具体的显示策略
public enum PresentType {
    Unspecified,
    Tone,
    OpenGL,
    Vulkan;

    @NotNull
    public static EnumEntries<PresentType> getEntries() {
        return entries;
    }

    private static final EnumEntries<PresentType> entries = EnumEntriesKt.enumEntries(values());
}
