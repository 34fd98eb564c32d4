package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.mask.IDataMask;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class PathMaskAppender {

    private PathMaskAppender() {
    }
    /** The builder with the masked path appended, as text. */
    public static String appendMaskedPath(IDataMask mask, String path, StringBuilder builder) {
        return builder.append(mask.mask(path)).toString();
    }
}
