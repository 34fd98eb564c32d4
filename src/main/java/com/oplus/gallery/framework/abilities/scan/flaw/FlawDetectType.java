/*
 * Enumerates the four flaw detection kinds: passerby, deblur, dereflection and image quality
 * enhancement. getEntries returns one list built once from values().
 */
package com.oplus.gallery.framework.abilities.scan.flaw;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum FlawDetectType {
    PASSERBY,
    DEBLUR,
    DEREFLECTION,
    IMAGE_QUALITY_ENHANCE;

    @NotNull
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<FlawDetectType> getEntries() {
        return $ENTRIES;
    }
}
