/*
 * Integer result codes for an enhance request, kept as constants. The values are not contiguous
 * (2, 3 and 8 to 98 are unassigned), so compare against the named constants, not ranges.
 */
package com.oplus.gallery.photoeditor.editingvvm.imagequalityenhance;

public final class ImageQualityEnhanceResultKt {
    public static final int CODE_SUCCESS = 0;

    public static final int CODE_FAIL = 1;

    public static final int CODE_NETWORK_DISCONNECTION = 4;

    public static final int CODE_NETWORK_ERROR = 5;

    public static final int CODE_REACH_DAY_LIMIT = 6;

    public static final int CODE_CONTENT_REFUSE = 7;

    public static final int CODE_UNKNOWN_ERROR = 99;
}
