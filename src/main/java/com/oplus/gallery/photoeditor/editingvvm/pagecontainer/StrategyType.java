/*
 * Names two page strategy kinds, an editing page and a specific page, and exposes them as a Kotlin
 * EnumEntries list built once from values().
 */
package com.oplus.gallery.photoeditor.editingvvm.pagecontainer;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Distinguishes the type of page strategy.
 * 区分不同的页面策略类型。
 */
public enum StrategyType {

    EDITING_PAGE,

    SPECIFIC_PAGE;

    private static final EnumEntries<StrategyType> entries = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<StrategyType> getEntries() {
        return entries;
    }
}
