/*
 * Two thumbnail quality levels; ILnSFeature chooses HIGH_DEFINITION for content and
 * STANDARD_DEFINITION for rendering by default.
 */
package com.oplus.gallery.foundation.liftandshift.common;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * ThumbImageType
 * <p>
 * Thumb Image Type
 */
public enum ThumbImageType {
    STANDARD_DEFINITION,
    HIGH_DEFINITION;

    /**
     * Built once at class load from values(); getEntries returns this same list on every call.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ThumbImageType> getEntries() {
        return $ENTRIES;
    }
}
