/*
 * Names the reason screen brightening is disabled: NONE keeps it enabled, while
 * PERMISSION_DIALOG_SHOWING disables it while a permission dialog is open.
 */
package com.oplus.gallery.photo_page.ui.section.brighten;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum DisableBrightenScene {
    /**
     * 不禁用增亮
     */
    NONE,

    /**
     * 屏幕增亮时，弹出授权对话框，模拟返回键操作，依此禁用增亮
     */
    PERMISSION_DIALOG_SHOWING;

    @NotNull
    public static EnumEntries<DisableBrightenScene> getEntries() {
        // Returns $ENTRIES, built once from values().
        return $ENTRIES;
    }

    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
