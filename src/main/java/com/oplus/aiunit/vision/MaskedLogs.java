package com.oplus.aiunit.vision;

import com.oplus.gallery.foundation.util.mask.IDataMask;

/**
 * Helpers shared by the classes cut out of their owners.
 */
public final class MaskedLogs {

    private MaskedLogs() {
    }
    /** The builder with the masked text appended, as text. */
    public static String appendMasked(IDataMask mask, String text, StringBuilder builder) {
        return builder.append(mask.mask(text)).toString();
    }
}
