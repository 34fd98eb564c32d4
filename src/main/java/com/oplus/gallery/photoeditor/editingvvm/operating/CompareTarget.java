/*
 * What an effect is compared against: the previous effect or the effect from before recovery.
 * getEntries returns the cached list of both constants.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 比较目标
 */
public enum CompareTarget {
    //上一个特效
    PreEffect,
    //恢复前特效
    RecoverEffect;

    private static final EnumEntries<CompareTarget> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<CompareTarget> getEntries() {
        return $ENTRIES;
    }
}
