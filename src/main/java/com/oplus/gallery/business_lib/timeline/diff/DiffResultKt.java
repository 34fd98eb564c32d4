package com.oplus.gallery.business_lib.timeline.diff;

import org.jetbrains.annotations.Nullable;

/**
 * Treats a null result the same as one with no inserts, removals or moves.
 */
public final class DiffResultKt {
    public static final boolean isNullOrEmpty(@Nullable DiffResult diffResult) {
        return null == diffResult || diffResult.isEmpty();
    }
}
