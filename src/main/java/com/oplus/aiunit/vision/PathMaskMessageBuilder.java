package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.mask.IDataMask;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class PathMaskMessageBuilder {

    private PathMaskMessageBuilder() {
    }
    /** The builder with the masked path appended, as text. */
    public static String appendPathAndBuild(IDataMask mask, String path, StringBuilder builder) {
        return builder.append(mask.mask(path)).toString();
    }
}
