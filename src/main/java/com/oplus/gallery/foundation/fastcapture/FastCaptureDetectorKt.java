package com.oplus.gallery.foundation.fastcapture;

import org.jetbrains.annotations.NotNull;

/**
 * The type Fast capture detector kt.
 *
 */
public final class FastCaptureDetectorKt {

    /**
     * The constant SUFFIX_TMP.
     */
    @NotNull
    public static final String SUFFIX_TMP = "tmp";

    /**
     * The constant SUFFIX_QUICK.
     */
    @NotNull
    public static final String SUFFIX_QUICK = "quick";

    /**
     * The constant SUFFIX_DJQUICK.
     */
    @NotNull
    public static final String SUFFIX_DJQUICK = "djquick";

}
