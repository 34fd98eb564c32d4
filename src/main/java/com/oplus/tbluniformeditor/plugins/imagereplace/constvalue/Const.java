/*
 * Codes, messages, a command name and parameter keys for the image replace plugin. Default,
 * success and fail pairs come first, then error codes grouped by arguments, input road, input map
 * and output map, each with a matching message. Together the error groups cover 1200 to 1221 with
 * no gaps. The command and keys are composed at compile time from the cmd_ and key_ prefixes.
 */
package com.oplus.tbluniformeditor.plugins.imagereplace.constvalue;

public class Const {
    /**
     * Private so the class is only a holder of static constants and is never instantiated.
     */
    private Const() {
    }

    // tag
    public static final String TAG = "Const";

    // default
    public static final int CODE_DEFAULT = -1;
    public static final String MSG_DEFAULT = "";
    /**
     * Success is 0 and fail is 1, so any other value, such as CODE_DEFAULT -1 or the 12xx codes,
     * is neither plain outcome.
     */
    public static final int CODE_SUCCESS = 0;
    public static final String MSG_SUCCESS = "success";
    public static final int CODE_FAIL = 1;
    public static final String MSG_FAIL = "fail";

    // base code
    // ---- args
    public static final int CODE_INVALID_ARG = 1203;
    /**
     * Argument codes are declared out of numeric order; together they cover 1200 to 1204, with
     * 1200 for an invalid command.
     */
    public static final String MSG_INVALID_ARG = "invalid argument";
    public static final int CODE_INVALID_SRC_TYPE = 1204;
    public static final String MSG_INVALID_SRC_TYPE = "invalid source data type";
    public static final int CODE_INVALID_SRC = 1201;
    public static final String MSG_INVALID_SRC = "invalid source";
    public static final int CODE_INVALID_SRC_SIZE = 1202;
    public static final String MSG_INVALID_SRC_SIZE = "invalid source size";
    public static final int CODE_INVALID_CMD = 1200;
    public static final String MSG_INVALID_CMD = "invalid command";

    // ---- road
    public static final int CODE_INVALID_INPUT_ROAD_COUNT = 1206;
    /**
     * Road codes cover 1205 to 1209; 1205 belongs to the edit scheme case, declared third.
     */
    public static final String MSG_INVALID_INPUT_ROAD_COUNT = "invalid input road count";
    public static final int CODE_INVALID_INPUT_ROAD_DYNAMIC_RANGE = 1207;
    public static final String MSG_INVALID_INPUT_ROAD_DYNAMIC_RANGE = "invalid input road dynamic range";
    public static final int CODE_INVALID_INPUT_ROAD_DYNAMIC_RANGE_EDIT_SCHEME = 1205;
    public static final String MSG_INVALID_INPUT_ROAD_DYNAMIC_RANGE_EDIT_SCHEME = "invalid input road dynamic range edit scheme";
    public static final int CODE_INVALID_INPUT_ROAD_DYNAMIC_RANGE_SCHEME = 1208;
    public static final String MSG_INVALID_INPUT_ROAD_DYNAMIC_RANGE_SCHEME = "invalid input road dynamic range scheme";
    public static final int CODE_INVALID_INPUT_ROAD_DYNAMIC_RANGE_SCHEME_ARGS = 1209;
    public static final String MSG_INVALID_INPUT_ROAD_DYNAMIC_RANGE_SCHEME_ARGS = "invalid input road dynamic range scheme args";

    // ---- input map
    public static final int CODE_INVALID_INPUT_MAP = 1215;
    /**
     * Input map codes cover 1210 to 1217, from format (1210) up to height (1217).
     */
    public static final String MSG_INVALID_INPUT_MAP = "invalid input map";
    public static final int CODE_INVALID_INPUT_MAP_HEIGHT = 1217;
    public static final String MSG_INVALID_INPUT_MAP_HEIGHT = "invalid input map height";
    public static final int CODE_INVALID_INPUT_MAP_WIDTH = 1216;
    public static final String MSG_INVALID_INPUT_MAP_WIDTH = "invalid input map width";
    public static final int CODE_INVALID_INPUT_MAP_INDEX = 1213;
    public static final String MSG_INVALID_INPUT_MAP_INDEX = "invalid input map index";
    public static final int CODE_INPUT_MAP_INDEX_NULL = 1212;
    public static final String MSG_INPUT_MAP_INDEX_NULL = "input map index null";
    public static final int CODE_INVALID_INPUT_MAP_PACKAGE = 1214;
    public static final String MSG_INVALID_INPUT_MAP_PACKAGE = "invalid input map package";
    public static final int CODE_INVALID_INPUT_MAP_COUNT = 1211;
    public static final String MSG_INVALID_INPUT_MAP_COUNT = "invalid input map count";
    public static final int CODE_INVALID_INPUT_MAP_FORMAT = 1210;
    public static final String MSG_INVALID_INPUT_MAP_FORMAT = "invalid input map format";


    // ---- output map
    public static final int CODE_INVALID_OUTPUT_MAP = 1219;
    /**
     * Output map codes cover 1218 to 1221, the last of the contiguous 1200 to 1221 range.
     */
    public static final String MSG_INVALID_OUTPUT_MAP = "invalid output map";
    public static final int CODE_INVALID_OUTPUT_MAP_INDEX = 1218;
    public static final String MSG_INVALID_OUTPUT_MAP_INDEX = "invalid output map index";
    public static final int CODE_INVALID_OUTPUT_MAP_HEIGHT = 1221;
    public static final String MSG_INVALID_OUTPUT_MAP_HEIGHT = "invalid output map height";
    public static final int CODE_INVALID_OUTPUT_MAP_WIDTH = 1220;
    public static final String MSG_INVALID_OUTPUT_MAP_WIDTH = "invalid output map width";


    // common cmd
    public static final String CMD = "cmd_";
    /**
     * Resolves to cmd_image_replace.
     */
    public static final String CMD_IMAGE_REPLACE = CMD + "image_replace";

    // common key
    public static final String PARAM_KEY = "key_";
    /**
     * Each key joins the key_ prefix with its own suffix, for example key_output_source_map_height
     * here.
     */
    public static final String PARAM_KEY_OUTPUT_SOURCE_MAP_HEIGHT = PARAM_KEY + "output_source_map_height";
    public static final String PARAM_KEY_OUTPUT_SOURCE_MAP_WIDTH = PARAM_KEY + "output_source_map_width";
    public static final String PARAM_KEY_OVERLAY_PRIM = PARAM_KEY + "overlay_primary";
    public static final String PARAM_KEY_OVERLAY_GAIN = PARAM_KEY + "overlay_gain";
    /**
     * Resolves to key_is_transform_out_to_sdr.
     */
    public static final String PARAM_KEY_IS_TRANSFORM_OUT_TO_SDR = PARAM_KEY + "is_transform_out_to_sdr";
}
