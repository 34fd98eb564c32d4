/*
 * Static helper that forwards a nullable path to PathMask.INSTANCE and returns its masked result.
 */
package com.oplus.gallery.foundation.util.mask;

import org.jetbrains.annotations.Nullable;

public final class PathMaskKt {
    @Nullable
    public static final String maskPath(@Nullable String path) {
        return PathMask.INSTANCE.mask(path);
    }
}
