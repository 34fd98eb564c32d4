/*
 * Enumerates six code formats, each holding an integer that getFormat returns; as written the
 * integers run from 0 to 5 in declaration order, so each format equals its constant's ordinal.
 */
package com.oplus.aiunit.vision.result.scan;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum CodeFormat {
    ONE_BAR_CODE(0),
    QR_CODE(1),
    WX_CODE(2),
    DY_CODE(3),
    ZFB_CODE(4),
    TB_CODE(5);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int format;

    private CodeFormat(int i) {
        this.format = i;
    }

    public final int getFormat() {
        return this.format;
    }

    @NotNull
    public static EnumEntries<CodeFormat> getEntries() {
        return $ENTRIES;
    }
}
