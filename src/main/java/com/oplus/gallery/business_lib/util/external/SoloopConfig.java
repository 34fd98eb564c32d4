/*
 * Holds three string constants on a single shared instance; the class has no state or behavior
 * beyond them.
 */
package com.oplus.gallery.business_lib.util.external;

import org.jetbrains.annotations.NotNull;

public final class SoloopConfig {

    @NotNull
    public static final SoloopConfig INSTANCE = new SoloopConfig();

    @NotNull
    public static final String EXTRA_RESULT_URI = "result_uri";

    @NotNull
    public static final String NOT_SUPPORT_FORMAT = "intent_list_is_empty";

    @NotNull
    public static final String FROM_SOLOOP = "fromSoloop";
}
