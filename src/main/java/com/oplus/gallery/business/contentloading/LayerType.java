/*
 * Layer kinds Unspecified, IndependentLayer and MultiplexingLayer; getEntries returns the cached
 * EnumEntries list, created once from values().
 */
package com.oplus.gallery.business.contentloading;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum LayerType {
    Unspecified,
    IndependentLayer,
    MultiplexingLayer;

    @NotNull
    public static EnumEntries<LayerType> getEntries() {
        return entries;
    }

    private static final EnumEntries<LayerType> entries = EnumEntriesKt.enumEntries(values());
}
