package com.oplus.tbluniformeditor.plugins.aihd.engine;

import org.jetbrains.annotations.NotNull;

/**
 * Feature selection.
 */
public final class FunctionType {
    /**
     * AI delineation v1.0
     */
    public static final int AI_HD_V1 = 0;

    /**
     * AI HD v2.0.
     */
    public static final int AI_HD_V2 = 1;

    /**
     * AI portrait delineation v1.0
     */
    public static final int AI_FACE_HD_V1 = 2;

    /**
     * Plain int constants rather than an enum, so any int compiles where these are expected. Only
     * 0, 1 and 2 are defined.
     */
    @NotNull
    public static final FunctionType INSTANCE = new FunctionType();

    private FunctionType() {
    }
}
