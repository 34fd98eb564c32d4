/*
 * Four outcomes an action can report, pairing cancel or continue with whether the action is also
 * done. getEntries returns the constants as an EnumEntries list built once.
 */
package com.oplus.gallery.photoeditor.editingvvm.operating;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ActionResultCode {
    /* 取消 */
    CANCEL,
    /* 完成并取消 */
    DONE_CANCEL,
    /* 继续 */
    CONTINUE,
    /* 完成并继续 */
    DONE_CONTINUE;

    private static final EnumEntries<ActionResultCode> $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ActionResultCode> getEntries() {
        return $ENTRIES;
    }
}
