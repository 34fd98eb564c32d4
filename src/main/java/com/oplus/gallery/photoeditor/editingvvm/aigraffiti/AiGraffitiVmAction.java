/*
 * Lists the commands the AI graffiti view model accepts: run a request, cancel one, or reset its
 * state.
 */
package com.oplus.gallery.photoeditor.editingvvm.aigraffiti;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum AiGraffitiVmAction {
    EXECUTE,
    CANCEL,
    RESET;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<AiGraffitiVmAction> getEntries() {
        return $ENTRIES;
    }
}
