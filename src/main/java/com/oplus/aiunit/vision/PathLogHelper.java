package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.mask.IDataMask;

/**
 * Masked-path log helpers shared by the classes cut out of their owners.
 */
public final class PathLogHelper {

    private PathLogHelper() {
    }

    /** Appends the masked path and the suffix to the caller's builder. */
    public static StringBuilder appendMaskedPath(IDataMask mask, String path, StringBuilder builder, String suffix) {
        return builder.append(mask.mask(path)).append(suffix);
    }

    /** The builder with the masked path appended, as text. */
    public static String appendMaskedPath(IDataMask mask, String path, StringBuilder builder) {
        return builder.append(mask.mask(path)).toString();
    }
}
