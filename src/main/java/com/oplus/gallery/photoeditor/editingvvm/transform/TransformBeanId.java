package com.oplus.gallery.photoeditor.editingvvm.transform;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Tells which transform value a bean update carries. NONE stands for no specific value.
 */
public enum TransformBeanId {
    /**
     * None id.
     */
    NONE,
    /**
     * Init data.
     */
    INIT_DATA,
    /**
     * Recover to initial state.
     */
    RECOVER_CLICKED,
    /**
     * Rotate orientation.
     */
    ROTATE_ORIENTATION,
    /**
     * Mirror orientation.
     */
    MIRROR_ORIENTATION,
    /**
     * Rule rotate angle.
     */
    RULE_ROTATE_ANGLE,
    /**
     * Ratio entry.
     */
    RATIO_ENTRY,
    /**
     * Update clip rect.
     */
    UPDATE_CLIP_RECT,
    /**
     * Extra process.
     */
    EXTRA_PROCESS;

    /**
     * Built once from values(), so entries follow declaration order. Reordering the constants also
     * changes their ordinals.
     */
    private static final EnumEntries<TransformBeanId> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<TransformBeanId> getEntries() {
        return ENTRIES;
    }
}
