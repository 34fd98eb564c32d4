/*
 * Holds the shared keys and numeric codes of the AI graffiti plugin. The string keys cover the
 * origin and mask bitmaps, the response result and its refuse, photo-used and specific-code
 * fields. The int constants are result, error and validation codes. All are compile-time constants
 * that callers read as static fields, and INSTANCE is only a singleton handle.
 */
package com.oplus.tbluniformeditor.plugins.aigraffiti;

import org.jetbrains.annotations.NotNull;

public final class Constant {
    // The mapping of key to bmp
    @NotNull
    public static final String ORIGIN_BITMAP = "origin_bitmap";

    @NotNull
    public static final String MASK_BITMAP = "mask_bitmap";

    @NotNull
    public static final String RESPONSE_RESULT = "response_result";

    @NotNull
    public static final String REFUSE_CODE = "refuseCode";

    @NotNull
    public static final String PHOTO_USED = "photoUsed";

    @NotNull
    public static final String SPECIFIC_CODE = "specificCode";

    // Result codes
    public static final int RESULT_SUCCESS = 0;

    /**
     * With RESULT_SUCCESS at 0, the result codes 0 and 1 sit just below the error codes 2 through
     * 9, so one int field can carry either kind without collision.
     */
    public static final int RESULT_PROCESSING = 1;


    // Error codes
    public static final int ERROR_CODE_NETWORK = 2;
    public static final int ERROR_CODE_SENSITIVE = 3;
    public static final int ERROR_CODE_SERVER = 4;
    public static final int ERROR_CODE_OTHER = 5;
    public static final int ERROR_CODE_NO_NETWORK = 6;
    public static final int ERROR_CODE_TIMEOUT = 7;
    public static final int ERROR_CODE_BUSY = 8;
    public static final int ERROR_CODE_CANCEL = 9;

    /**
     * ERROR_MESSAGE and RESULT_CODE are string keys, "message" and "code", not code values like
     * the ints around them.
     */
    @NotNull
    public static final String ERROR_MESSAGE = "message";

    @NotNull
    public static final String RESULT_CODE = "code";

    /**
     * These validation codes lie in the 300s and 1100s, far from 0 to 9, so they cannot be
     * mistaken for the result and error codes above.
     */
    public static final int CODE_INVALID_SRC = 301;
    public static final int CODE_INVALID_SRC_SIZE = 302;
    public static final int CODE_INVALID_SRC_TYPE = 304;
    public static final int CODE_INVALID_INPUT_ROAD_COUNT = 306;
    public static final int CODE_INVALID_INPUT_MAP_COUNT = 311;
    public static final int CODE_INVALID_INPUT_MAP_INDEX = 312;
    public static final int CODE_INVALID_INPUT_MAP_PACKAGE = 313;
    public static final int CODE_INVALID_INPUT_MAP = 314;
    public static final int CODE_INVALID_INPUT_MAP_WIDTH = 315;
    public static final int CODE_INVALID_INPUT_MAP_HEIGHT = 316;
    public static final int CODE_INVALID_OUTPUT_MAP_INDEX = 317;
    public static final int CODE_INVALID_OUTPUT_MAP = 318;
    public static final int CODE_INVALID_OUTPUT_MAP_WIDTH = 319;
    public static final int CODE_INVALID_OUTPUT_MAP_HEIGHT = 320;
    public static final int CODE_ROAD_COUNT_INVALID = 1103;
    public static final int CODE_INPUT_MAP_WIDTH_INVALID = 1104;
    public static final int CODE_INPUT_MAP_HEIGHT_INVALID = 1105;

    @NotNull
    public static final Constant INSTANCE = new Constant();

    /**
     * The private constructor leaves INSTANCE as the only object of this class.
     */
    private Constant() {
    }
}
