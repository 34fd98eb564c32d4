/*
 * Three ordered QoS levels, with a cached list of the entries.
 */
package com.oplus.gallery.foundation.archv2.bus;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * QoS消息服务质量分数
 */
public enum QoSLevel {
    /**
     * Declaration order sets the ordinals: ZERO is 0, ONE is 1 and TWO is 2.
     */
    LEVEL_ZERO, LEVEL_ONE, LEVEL_TWO;

    /**
     * Built once from values(), so every getEntries call returns the same list instead of a fresh
     * array.
     */
    private static final EnumEntries<QoSLevel> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<QoSLevel> getEntries() {
        return ENTRIES;
    }
}
