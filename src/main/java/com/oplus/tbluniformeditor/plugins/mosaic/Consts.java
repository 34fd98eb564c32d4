/*
 * Holds the shared constants for the mosaic plugin: its name, the command strings, argument keys
 * and integer return codes. getErrorMessage turns a return code into a fixed log message.
 * Everything is static and there is no mutable state.
 */
package com.oplus.tbluniformeditor.plugins.mosaic;

import java.util.Arrays;
import java.util.List;

/**
 * Has only static members; the private constructor below stops anyone from creating an instance.
 */
public class Consts {
    // ===== mosaic plugin =========================================================
    // mosaic plugin name
    public static final String PLUGIN_NAME = "mosaic_plugin";
    // mosaic commands
    public static final String CMD_MOSAIC_DOWN = "cmd_down";
    public static final String CMD_MOSAIC_MOVE = "cmd_move";
    public static final String CMD_MOSAIC_UP = "cmd_up";
    public static final String CMD_MOSAIC_MANUAL_MOSAIC = "cmd_manual_mosaic";
    public static final String CMD_MOSAIC_AUTO_MOSAIC = "cmd_auto_mosaic";
    public static final String CMD_MOSAIC_RELEASE = "cmd_release";
    /**
     * Fixed-size list from Arrays.asList holding the six commands in declaration order. add or
     * remove throws UnsupportedOperationException, while set writes through to the backing array.
     */
    public static final List<String> MOSAIC_PLUGIN_CMDS = Arrays.asList(
            CMD_MOSAIC_DOWN, CMD_MOSAIC_MOVE, CMD_MOSAIC_UP, CMD_MOSAIC_MANUAL_MOSAIC, CMD_MOSAIC_AUTO_MOSAIC, CMD_MOSAIC_RELEASE);
    // mosaic params
    public static final String KEY_RESET_CONTEXT = "key_reset_context";
    /**
     * Argument keys; callers must pass these exact literal strings.
     */
    public static final String KEY_DOT_SIZE = "key_dot_size";
    public static final String KEY_BLUR_LEVEL = "key_blur_level";
    public static final String KEY_PAINT_POINTS_SIZE = "key_paint_points_size";
    public static final String KEY_PAINT_POINTS_OFFSET = "key_paint_points_offset";
    public static final String KEY_PAINT_POINTS = "key_paint_points";
    public static final String KEY_PAINT_TYPE = "key_paint_type";
    public static final String KEY_PAINT_SIZE = "key_paint_size";
    public static final String KEY_PIXEL_SIZE = "key_pixel_size";

    public static final String KEY_AUTO_MOSAIC_TYPE = "key_auto_mosaic_type";
    public static final String KEY_AUTO_MOSAIC_RECTS = "key_auto_mosaic_rects";

    /**
     * Return codes run from 0 to 18 with no gaps. 0 is the only success value, and every code here
     * has its own message in getErrorMessage.
     */
    public static final int RTN_CODE_SUCCESS = 0;
    public static final int RTN_CODE_FAILED = 1;
    public static final int RTN_CODE_INPUT_SOURCE_ROAD_DYNAMIC_RANGE_EDIT_SCHEME_INVALID = 2;
    /**
     * Lacks the RTN_CODE_ prefix but is part of the same sequence, with value 3.
     */
    public static final int RTN_INPUT_SOURCE_ROAD_COUNT_INVALID = 3;
    public static final int RTN_CODE_INPUT_SOURCE_ROAD_DYNAMIC_RANGE_INVALID = 4;
    public static final int RTN_CODE_INPUT_SOURCE_ROAD_DYNAMIC_RANGE_SCHEME_INVALID = 5;
    public static final int RTN_CODE_INPUT_SOURCE_MAP_FORMAT_INVALID = 6;
    public static final int RTN_CODE_INPUT_SOURCE_ROAD_MAP_COUNT_INVALID = 7;
    public static final int RTN_CODE_INPUT_SOURCE_ROAD_MAP_INDEX_INVALID = 8;
    public static final int RTN_CODE_INPUT_SOURCE_ROAD_MAP_PACKAGE_INVALID = 9;
    public static final int RTN_CODE_INPUT_SOURCE_ROAD_MAP_SEMANTIC_INVALID = 10;
    public static final int RTN_CODE_INPUT_SOURCE_MAP_WIDTH_INVALID = 11;
    public static final int RTN_CODE_INPUT_SOURCE_MAP_HEIGHT_INVALID = 12;
    public static final int RTN_CODE_INPUT_SOURCE_MAP_INVALID = 13;
    public static final int RTN_CODE_INPUT_SOURCE_ROAD_Z_ORDER_INVALID = 14;
    public static final int RTN_CODE_EXECUTE_COMMAND_INVALID = 15;
    public static final int RTN_CODE_MOSAIC_PAINTER_NO_CONTEXT = 16;
    public static final int RTN_CODE_MOSAIC_PAINTER_CONTEXT_INVALID = 17;
    public static final int RTN_CODE_MOSAIC_PAINTER_PARAM_INVALID = 18;



    /**
     * Prevents instances; callers use the static members directly.
     */
    private Consts() {
    }

    /**
     * Maps a return code to a log string with an arrow-form switch, so each case assigns msg once
     * and none fall through. For example, getErrorMessage(7) yields "mosaic_plugin invalid input
     * source road map count".
     */
    public static String getErrorMessage(int rtnCode) {
        String msg;
        switch (rtnCode) {
            case RTN_CODE_SUCCESS -> msg = "mosaic_plugin success";
            case RTN_CODE_FAILED -> msg = "mosaic_plugin fail";
            // Case order does not matter here: 3 is listed before 2, but the switch matches by
            // value.
            case RTN_INPUT_SOURCE_ROAD_COUNT_INVALID -> msg = "mosaic_plugin invalid input source road count";
            case RTN_CODE_INPUT_SOURCE_ROAD_DYNAMIC_RANGE_EDIT_SCHEME_INVALID -> msg = "mosaic_plugin invalid input source dynamic range edit scheme";
            case RTN_CODE_INPUT_SOURCE_ROAD_DYNAMIC_RANGE_INVALID -> msg = "mosaic_plugin invalid input source dynamic range";
            case RTN_CODE_INPUT_SOURCE_ROAD_DYNAMIC_RANGE_SCHEME_INVALID -> msg = "mosaic_plugin invalid input source dynamic range scheme";
            case RTN_CODE_INPUT_SOURCE_MAP_FORMAT_INVALID -> msg = "mosaic_plugin invalid input source map format";
            case RTN_CODE_INPUT_SOURCE_ROAD_MAP_COUNT_INVALID -> msg = "mosaic_plugin invalid input source road map count";
            case RTN_CODE_INPUT_SOURCE_ROAD_MAP_INDEX_INVALID -> msg = "mosaic_plugin invalid input source road map index";
            case RTN_CODE_INPUT_SOURCE_ROAD_MAP_PACKAGE_INVALID -> msg = "mosaic_plugin invalid input source road map package";
            case RTN_CODE_INPUT_SOURCE_ROAD_MAP_SEMANTIC_INVALID -> msg = "mosaic_plugin invalid input source road map semantic";
            case RTN_CODE_INPUT_SOURCE_MAP_WIDTH_INVALID -> msg = "mosaic_plugin invalid input source map width";
            case RTN_CODE_INPUT_SOURCE_MAP_HEIGHT_INVALID -> msg = "mosaic_plugin invalid input source map height";
            case RTN_CODE_INPUT_SOURCE_MAP_INVALID -> msg = "mosaic_plugin invalid input source map";
            case RTN_CODE_INPUT_SOURCE_ROAD_Z_ORDER_INVALID -> msg = "mosaic_plugin invalid input source z order";
            case RTN_CODE_EXECUTE_COMMAND_INVALID -> msg = "mosaic_plugin invalid execute command";
            case RTN_CODE_MOSAIC_PAINTER_NO_CONTEXT -> msg = "mosaic_plugin  can't get context";
            case RTN_CODE_MOSAIC_PAINTER_CONTEXT_INVALID -> msg = "mosaic_plugin context is invalid";
            case RTN_CODE_MOSAIC_PAINTER_PARAM_INVALID -> msg = "mosaic_plugin param is invalid";
            // Any code outside 0 to 18, such as -1 or 19, gets the unknown-error text and never an
            // exception.
            default -> msg = "mosaic_plugin unknown error";
        }
        // Never null, since every branch assigns msg.
        return msg;
    }
}
