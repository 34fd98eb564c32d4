/*
 * Gives each label match type a distinct int code, numbered consecutively from LABEL_VALUE at 0 to
 * INFORMALITY_SYNONYM_VALUE at 10; INSTANCE is only a stateless handle to these static constants.
 */
package com.oplus.gallery.foundation.tracing.constant;

import org.jetbrains.annotations.NotNull;

public final class LabelTrackTypeConstant {
    public static final int LABEL_VALUE = 0;

    public static final int SYNONYM_VALUE = 1;

    public static final int SYNONYM_COMPLETION_VALUE = 2;

    public static final int CORRECTING_VALUE = 3;

    public static final int CORRECTING_COMPLETION_VALUE = 4;

    public static final int COMPLETION_VALUE = 5;

    public static final int NEAR_VALUE = 6;

    public static final int UP_VALUE = 7;

    public static final int DOWN_VALUE = 8;

    public static final int POSSIBLE_VALUE = 9;

    public static final int INFORMALITY_SYNONYM_VALUE = 10;

    @NotNull
    public static final LabelTrackTypeConstant INSTANCE = new LabelTrackTypeConstant();
}
