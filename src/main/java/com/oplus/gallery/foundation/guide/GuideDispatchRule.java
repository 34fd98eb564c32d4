package com.oplus.gallery.foundation.guide;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * GuideDispatchRule.
 */
public enum GuideDispatchRule {
    /**
     * handle all of the guide events.
     */
    HandleAllEvents,

    /**
     * handle only one guide events.
     */
    HandleSingleEvent;

    /**
     * Ordinals follow declaration order: HandleAllEvents is 0 and HandleSingleEvent is 1.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<GuideDispatchRule> getEntries() {
        return $ENTRIES;
    }
}
