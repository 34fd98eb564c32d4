/*
 * Names two detection algorithms, scanning and beauty; getEntries returns a cached EnumEntries
 * that is built once from values().
 */
package com.oplus.gallery.photoeditor.editingvvm.detect;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum DetectAlgo {
    DETECT_SCANNING, DETECT_BEAUTY;

    @NotNull
    public static EnumEntries<DetectAlgo> getEntries() {
        return $ENTRIES;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(DetectAlgo.values());
}
