/*
 * Lists what can be selected while editing a personalized watermark: nothing, a picture, text, the
 * background color or the composition. getEntries returns them in declaration order.
 */
package com.oplus.gallery.photoeditor.editingvvm.watermarkpersonalized;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum SelectedType {
    NONE,
    PICTURE,
    TEXT,
    BACKGROUND_COLOR,
    COMPOSITION;

    @NotNull
    public static EnumEntries<SelectedType> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
