package com.oplus.gallery.foundation.util.mask;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Data mask interface
 */
public interface IDataMask {
    /**
     * replacement character
     */
    char REPLACEMENT = '*';

    /**
     * Companion holder that also exposes the REPLACEMENT constant.
     */
    @NotNull
    Companion COMPANION = Companion.INSTANCE;

    /**
     * Holder that repeats REPLACEMENT as its own literal, so changing one constant means changing
     * the other to keep them equal.
     */
    final class Companion {
        public static final Companion INSTANCE = new Companion();
        public static final char REPLACEMENT = '*';
    }

    /**
     * mask the target string
     *
     * @param target the string to processing
     * @return the masked string
     */
    @Nullable
    String mask(@Nullable String target);
}
