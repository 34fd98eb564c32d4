/*
 * Seven selection limit kinds, each carrying a flag read through isFixedLimit. The single image
 * size, single video size, fixed selected and strategy image kinds set it; the other three do not.
 */
package com.oplus.gallery.business_lib.viewmodel.limit;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum SelectLimitType {
    NO_LIMIT(false),
    LIMIT_MAX_SIZE(false),
    LIMIT_SINGLE_IMAGE_SIZE(true),
    LIMIT_SINGLE_VIDEO_SIZE(true),
    LIMIT_FIXED_SELECTED(true),
    LIMIT_MAX_COUNT(false),
    LIMIT_STRATEGY_IMAGE(true);

    @NotNull
    private static final EnumEntries<SelectLimitType> entries = EnumEntriesKt.enumEntries(values());
    /**
     * Set once for each constant by the constructor and never changed.
     */
    private final boolean isFixedLimit;

    SelectLimitType(boolean isFixedLimit) {
        this.isFixedLimit = isFixedLimit;
    }

    @NotNull
    public static EnumEntries<SelectLimitType> getEntries() {
        return entries;
    }

    public final boolean isFixedLimit() {
        return this.isFixedLimit;
    }
}
