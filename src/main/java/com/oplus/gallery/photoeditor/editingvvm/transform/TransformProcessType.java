package com.oplus.gallery.photoeditor.editingvvm.transform;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Whether the transform process is added, removed or left alone as the transform sub page is
 * pushed or popped.
 */
public enum TransformProcessType {
    /**
     * Add the Transform Process when the Transform Sub Page push to stack.
     */
    ADD,
    /**
     * Remove the Transform Process when the Transform Sub Page pop to stack.
     */
    REMOVE,
    /**
     * None type will be used when the Transform Sub Page does not link this sample.
     */
    NONE;

    private static final EnumEntries<TransformProcessType> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<TransformProcessType> getEntries() {
        return ENTRIES;
    }
}
