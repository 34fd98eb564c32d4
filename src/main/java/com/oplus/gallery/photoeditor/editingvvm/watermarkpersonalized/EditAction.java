/*
 * Lists six kinds of personalized-watermark edit: logo, background, text source, logo visibility,
 * composite position and composite text size. getEntries returns them in declaration order.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum EditAction {
    CHANGE_LOGO,
    CHANGE_BACKGROUND,
    CHANGE_TEXT_SOURCE,
    CHANGE_LOGO_VISIBILITY,
    CHANGE_COMPOSITE_POSITION,
    CHANGE_COMPOSITE_TEXT_SIZE;

    @NotNull
    public static EnumEntries<EditAction> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
