package com.arcsoft.livebroadcast;

/** Result codes of the beauty SDK stand-ins. */
public final class ArcSpotlightErrors {
    public static final int MOK = 0;
    public static final int MERR_UNKNOWN = 1;
    public static final int MERR_INVALID_PARAM = 2;
    /** The SDK's native library is not part of this build. */
    public static final int MERR_UNSUPPORTED = 3;
    public static final int MERR_BAD_STATE = 5;

    private ArcSpotlightErrors() {}
}
