package com.oplus.tbluniformeditor.plugins.aihd.function;

import org.jetbrains.annotations.NotNull;

/**
 * Constants used in aihd plugin.
 */
public final class Constant {
    // The bundle key of progress
    @NotNull
    public static final String AIHD_PROGRESS = "aihd_progress";

    // The bundle key of aihd result code
    @NotNull
    public static final String AIHD_RESULT_CODE = "aihd_result_code";

    // The bundle key of aihd result message
    @NotNull
    public static final String AIHD_RESULT_MSG = "aihd_result_msg";

    // The bundle key of aihd refuse type
    @NotNull
    public static final String AIHD_REFUSE_TYPE = "aihd_refuse_type";

    // The bundle key of aihd response result
    @NotNull
    public static final String AIHD_RESPONSE_RESULT = "aihd_response_result";

    // The bundle key of function type
    @NotNull
    public static final String AIHD_FUNCTION_TYPE = "aihd_function_type";

    // AI delineation no face info.
    public static final int ERROR_NOT_FACE_INFO = 8;

    // The bundle key of host
    @NotNull
    public static final String HOST = "host";

    // The bundle key of product ID
    @NotNull
    public static final String PRODUCT_ID = "product_id";

    // The bundle key of src image
    @NotNull
    public static final String IMG = "img";

    // The bundle key of src image width
    @NotNull
    public static final String WIDTH = "width";

    // The bundle key of src image height
    @NotNull
    public static final String HEIGHT = "height";

    // The bundle key of ISO in metadata
    @NotNull
    public static final String ISO = "iso";

    // The bundle key of telephoto flag
    @NotNull
    public static final String TELEPHOTO = "telephoto";

    // The bundle key of isFromCamera in metadata
    @NotNull
    public static final String IS_FROM_CAMERA = "is_from_camera";

    // The bundle key of up scale
    @NotNull
    public static final String UP_SCALE = "up_scale";

    // Result code for success
    public static final int RESULT_SUCCESS = 0;

    // Error codes
    public static final int ERROR_CODE_NETWORK = 1;
    /**
     * The error codes here start at 1, right after RESULT_SUCCESS. The graffiti plugin's codes
     * with these names are one higher, so codes must not be mixed between the plugins.
     */
    public static final int ERROR_CODE_SENSITIVE = 2;
    public static final int ERROR_CODE_SERVER = 3;
    public static final int ERROR_CODE_OTHER = 4;
    public static final int ERROR_CODE_NO_NETWORK = 5;
    public static final int ERROR_CODE_TIMEOUT = 6;
    public static final int ERROR_CODE_BUSY = 7;
    /**
     * Cancel is 9 because 8 is already taken by ERROR_NOT_FACE_INFO in this same number space. A
     * new code must avoid 8. The query status for no face is 20, a separate value.
     */
    public static final int ERROR_CODE_CANCEL = 9;

    /**
     * These 3xx and 11xx values equal those in the graffiti Constant. Changing one side makes the
     * two plugins disagree on the same code.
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
    public static final int AIHD_CODE_ROAD_COUNT_INVALID = 1103;
    public static final int AIHD_CODE_INPUT_MAP_WIDTH_INVALID = 1104;
    public static final int AIHD_CODE_INPUT_MAP_HEIGHT_INVALID = 1105;

    /**
     * Every member is static; the private constructor leaves INSTANCE as the only object.
     */
    @NotNull
    public static final Constant INSTANCE = new Constant();

    private Constant() {
    }
}
