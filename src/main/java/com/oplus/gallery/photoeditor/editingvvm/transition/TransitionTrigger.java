/*
 * Lists three trigger constants, named for enter on, exit on and off. getEntries returns a single
 * entries list cached from values() when the class loads, in declaration order.
 */
package com.oplus.gallery.photoeditor.editingvvm.transition;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum TransitionTrigger {
    ENTER_TRANSITION_ON,
    EXIT_TRANSITION_ON,
    TRANSITION_OFF;

    private static final EnumEntries<TransitionTrigger> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<TransitionTrigger> getEntries() {
        return ENTRIES;
    }
}
