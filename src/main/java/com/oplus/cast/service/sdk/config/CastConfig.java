package com.oplus.cast.service.sdk.config;

/**
 * CastConfig Class Definition
 */
public class CastConfig {
    /** the uibc type under pc */
    public static final String PC_UIBC = "PC_UIBC";

    /** the uibc type under pad */
    public static final String PAD_UIBC = "PAD_UIBC";

    /** the uibc type under television */
    public static final String TV_UIBC = "TV_UIBC";

    /** the uibc type under vehicle */
    public static final String Vehicle_UIBC = "Vehicle_UIBC";

    /** the unknown uibc type */
    public static final String UNKNOWN = "UNKNOWN";
}
