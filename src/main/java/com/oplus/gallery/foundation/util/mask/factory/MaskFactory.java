package com.oplus.gallery.foundation.util.mask.factory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Mask target string factory interface
 */
public interface MaskFactory {
    /**
     * mask target string
     *
     * @param logData  target string
     * @param maskType mask type
     * @return mask string result
     */
    @Nullable
    String mask(@NotNull String logData, @Nullable String maskType);
}
