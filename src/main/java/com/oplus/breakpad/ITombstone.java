package com.oplus.breakpad;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds a breakpad tombstone.
 *
 */
public interface ITombstone {
    /**
     * Set tombstone.
     *
     * @param tombstone the tombstone
     */
    void setTombstone(@NotNull BreakpadTombstone tombstone);

    /**
     * Get tombstone.
     *
     * @return tombstone
     */
    @Nullable
    BreakpadTombstone getTombstone();
}
