/*
 * Lists the doodle bean ids. They cover setup (INIT, START_INIT), animation updates, paint view,
 * scale and data refreshes, UI config changes, canvas bitmap updates, undo and redo, bitmap
 * generation and render end. getEntries returns a cached EnumEntries built from values().
 */
package com.oplus.gallery.photoeditor.editingvvm.doodle;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("PMD")
public enum DoodleBeanId {
    NONE,
    ANIMATE_UPDATED,
    INIT,
    REFRESH_PAINT_VIEW,
    REFRESH_DATA,
    REFRESH_PAINT_VIEW_SCALE_DATA,
    CHANGE_UI_CONFIG,
    UPDATE_DOODLE_CANVAS_BITMAP,
    OPERATING_REDO,
    OPERATING_UNDO,
    GENERATE_BITMAP,
    RENDER_END,
    START_INIT;

    @NotNull
    public static EnumEntries<DoodleBeanId> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(DoodleBeanId.values());
}
