package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance.capsuleview;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum CapsuleStatus {
    /**
     * The only value without a visible capsule. Enhancing and generating each have a second
     * variant with a cancel button.
     */
    STATUS_GONE,

    /**
     * INIT CapsuleView status.
     */
    STATUS_INIT_BTN,

    /**
     * Enhancing.
     */
    STATUS_ENHANCING,

    /**
     * Enhancing with a cancel btn.
     */
    STATUS_ENHANCING_WITH_CANCEL_BTN,

    /**
     * Generating.
     */
    STATUS_GENERATING,

    /**
     * Generating with a cancel btn.
     */
    STATUS_GENERATING_WITH_CANCEL_BTN;

    /**
     * Built once from values(), so getEntries returns one shared list in declaration order.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<CapsuleStatus> getEntries() {
        return $ENTRIES;
    }
}
