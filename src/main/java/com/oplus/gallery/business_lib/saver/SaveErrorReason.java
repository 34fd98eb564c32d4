/*
 * Enumerates why a save failed, either lack of storage space or any other cause, and also exposes
 * the constants as a Kotlin EnumEntries list.
 */
package com.oplus.gallery.business_lib.saver;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * 保存错误原因枚举类.
 */
public enum SaveErrorReason {
    /**
     * 空间不足.
     */
    NO_SPACE,

    /**
     * 其他.
     */
    OTHER;

    private static final EnumEntries<SaveErrorReason> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<SaveErrorReason> getEntries() {
        return $ENTRIES;
    }
}
