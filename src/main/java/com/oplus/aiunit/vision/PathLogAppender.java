package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.mask.IDataMask;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class PathLogAppender {

    private PathLogAppender() {
    }
    /** Appends the masked path and the suffix to the caller's builder. */
    public static StringBuilder appendMaskedPath(IDataMask mask, String path, StringBuilder builder, String suffix) {
        return builder.append(mask.mask(path)).append(suffix);
    }
}
