/*
 * Implements IDataMask as a pass-through: the shared INSTANCE returns whatever string it receives,
 * including null, unchanged.
 */
package com.oplus.gallery.foundation.util.mask;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * no action mask
 */
public final class NoMask implements IDataMask {

    @NotNull
    public static final NoMask INSTANCE = new NoMask();

    @Override
    @Nullable
    public String mask(@Nullable String target) {
        return target;
    }
}
