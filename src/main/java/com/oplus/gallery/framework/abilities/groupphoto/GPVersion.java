/*
 * Lists group photo format versions, each with an integer code: 0 for an invalid version, 1 for
 * 1.0 and 2 for 1.5; IGPExtractor.getGPFileVersion returns one of these.
 */
package com.oplus.gallery.framework.abilities.groupphoto;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum GPVersion {
    INVALID_GP_VERSION(0),
    GP_VERSION_1_0(1),
    GP_VERSION_1_5(2);

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
    private final int version;

    GPVersion(int version) {
        this.version = version;
    }

    public final int getVersion() {
        return this.version;
    }

    @NotNull
    public static EnumEntries<GPVersion> getEntries() {
        return $ENTRIES;
    }
}
