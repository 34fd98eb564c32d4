/*
 * Animation phases for entering, exiting and reset. The static EnumEntries list is built once when
 * the class loads and is shared by every getEntries call.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 动画类型
 */
public enum AnimatorUpdateType {

    ENTERING,
    EXITING,
    RESET;

    private static final EnumEntries<AnimatorUpdateType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<AnimatorUpdateType> getEntries() {
        return $ENTRIES;
    }
}
