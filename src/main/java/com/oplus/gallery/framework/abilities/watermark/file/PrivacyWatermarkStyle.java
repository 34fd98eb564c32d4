package com.oplus.gallery.framework.abilities.watermark.file;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

/**
 * Styles of privacy watermarks.
 *
 */
public enum PrivacyWatermarkStyle {
    /**
     * Registration watermark style
     */
    REGISTER,

    /**
     *  apply certificate style
     */
    APPLY_CERTIFICATE,

    /**
     *  user define
     */
    CUSTOM;

    /**
     * Created once when the class loads. getEntries() hands out this shared list in declaration
     * order instead of cloning values().
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<PrivacyWatermarkStyle> getEntries() {
        return $ENTRIES;
    }
}
