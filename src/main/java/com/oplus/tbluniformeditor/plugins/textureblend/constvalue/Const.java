/*
 * Holds the command name, argument-key prefixes, result codes and their message strings used by
 * the texture blend helper. The failure codes form one contiguous block from 600 to 621, each
 * derived from the one before it. Most codes are paired by name with a message that the helper's
 * code-to-message switch returns.
 */
package com.oplus.tbluniformeditor.plugins.textureblend.constvalue;

/**
 * The const value.
 *
 */
public class Const {
    /**
     * Prefix for command names; CMD_TEXTURE_BLEND expands to "cmd_texture_blend", the only command
     * value the helper accepts.
     */
    public static final String CMD = "cmd_";
    /**
     * Prefix for parameter keys; combined below into "key_pre_multiply" and "key_overlay".
     */
    public static final String PARAM_KEY = "key_";

    /**
     * common value
     */
    public static final String CMD_TEXTURE_BLEND = CMD + "texture_blend";
    public static final String PARAM_KEY_PRE_MULTIPLY = PARAM_KEY + "pre_multiply";
    public static final String PARAM_KEY_OVERLAY = PARAM_KEY + "overlay";

    /**
     * fail response code
     */
    public static final int CODE_DEFAULT = -1;
    /**
     * CODE_FAIL is the base value that the two failure blocks below are offset from.
     */
    public static final int CODE_FAIL = 1;

    /**
     * other error code
     */
    public static final int CODE_INVALID_CMD = CODE_FAIL + 599;
    /**
     * Starting from CODE_INVALID_CMD = CODE_FAIL + 599 = 600, this chain gives 601 for invalid
     * source, 602 for source size, 603 for argument and 604 for source type.
     */
    public static final int CODE_INVALID_SRC = CODE_INVALID_CMD + 1;
    public static final int CODE_INVALID_SRC_SIZE = CODE_INVALID_SRC + 1;
    public static final int CODE_INVALID_ARG = CODE_INVALID_SRC_SIZE + 1;
    public static final int CODE_INVALID_SRC_TYPE = CODE_INVALID_ARG + 1;

    /**
     * CODE_FAIL + 609 = 610 opens the map block, which counts up by one to 621 for the output map
     * height, so it never overlaps the block ending at 604.
     */
    public static final int CODE_INVALID_INPUT_MAP_FORMAT = CODE_FAIL + 609;
    public static final int CODE_INVALID_INPUT_MAP_COUNT = CODE_INVALID_INPUT_MAP_FORMAT + 1;
    public static final int CODE_INPUT_MAP_INDEX_NULL = CODE_INVALID_INPUT_MAP_COUNT + 1;
    public static final int CODE_INVALID_INPUT_MAP_INDEX = CODE_INPUT_MAP_INDEX_NULL + 1;
    public static final int CODE_INVALID_INPUT_MAP_PACKAGE = CODE_INVALID_INPUT_MAP_INDEX + 1;
    public static final int CODE_INVALID_INPUT_MAP = CODE_INVALID_INPUT_MAP_PACKAGE + 1;
    public static final int CODE_INVALID_INPUT_MAP_WIDTH = CODE_INVALID_INPUT_MAP + 1;
    public static final int CODE_INVALID_INPUT_MAP_HEIGHT = CODE_INVALID_INPUT_MAP_WIDTH + 1;
    public static final int CODE_INVALID_OUTPUT_MAP_INDEX = CODE_INVALID_INPUT_MAP_HEIGHT + 1;
    public static final int CODE_INVALID_OUTPUT_MAP = CODE_INVALID_OUTPUT_MAP_INDEX + 1;
    public static final int CODE_INVALID_OUTPUT_MAP_WIDTH = CODE_INVALID_OUTPUT_MAP + 1;
    public static final int CODE_INVALID_OUTPUT_MAP_HEIGHT = CODE_INVALID_OUTPUT_MAP_WIDTH + 1;

    /**
     * The road block continues from CODE_INVALID_SRC_TYPE (604) and fills 605 to 609, ending just
     * below 610. All codes must stay distinct because they are case labels in a switch, where a
     * duplicate would not compile.
     */
    public static final int CODE_INVALID_INPUT_ROAD_DYNAMIC_RANGE_EDIT_SCHEME = CODE_INVALID_SRC_TYPE + 1;
    public static final int CODE_INVALID_INPUT_ROAD_COUNT = CODE_INVALID_INPUT_ROAD_DYNAMIC_RANGE_EDIT_SCHEME + 1;
    public static final int CODE_INVALID_INPUT_ROAD_DYNAMIC_RANGE = CODE_INVALID_INPUT_ROAD_COUNT + 1;
    public static final int CODE_INVALID_INPUT_ROAD_DYNAMIC_RANGE_SCHEME = CODE_INVALID_INPUT_ROAD_DYNAMIC_RANGE + 1;
    public static final int CODE_INVALID_INPUT_ROAD_DYNAMIC_RANGE_SCHEME_ARGS = CODE_INVALID_INPUT_ROAD_DYNAMIC_RANGE_SCHEME + 1;

    /**
     * success response code
     */
    public static final int CODE_SUCCESS = 0;

    /**
     * Prepended to the text built for codes that have no dedicated message.
     */
    public static final String MSG_DEFAULT = "";
    public static final String TAG = "Const";
    /**
     * Each message matches one CODE_ constant by name and is stored next to that code in the
     * result keys.
     */
    public static final String MSG_FAIL = "fail";
    public static final String MSG_SUCCESS = "success";
    public static final String MSG_INPUT_MAP_INDEX_NULL = "input map index null";
    public static final String MSG_INVALID_ARG = "invalid argument";
    public static final String MSG_INVALID_CMD = "invalid command";
    public static final String MSG_INVALID_INPUT_MAP = "invalid input map";
    public static final String MSG_INVALID_INPUT_MAP_COUNT = "invalid input map count";
    public static final String MSG_INVALID_INPUT_MAP_FORMAT = "invalid input map format";
    public static final String MSG_INVALID_INPUT_MAP_HEIGHT = "invalid input map height";
    public static final String MSG_INVALID_INPUT_MAP_INDEX = "invalid input map index";
    public static final String MSG_INVALID_INPUT_MAP_PACKAGE = "invalid input map package";
    public static final String MSG_INVALID_INPUT_MAP_WIDTH = "invalid input map width";
    public static final String MSG_INVALID_INPUT_ROAD_COUNT = "invalid input road count";
    public static final String MSG_INVALID_INPUT_ROAD_DYNAMIC_RANGE = "invalid input road dynamic range";
    public static final String MSG_INVALID_INPUT_ROAD_DYNAMIC_RANGE_EDIT_SCHEME = "invalid input road dynamic range edit scheme";
    public static final String MSG_INVALID_INPUT_ROAD_DYNAMIC_RANGE_SCHEME = "invalid input road dynamic range scheme";
    public static final String MSG_INVALID_INPUT_ROAD_DYNAMIC_RANGE_SCHEME_ARGS = "invalid input road dynamic range scheme args";
    public static final String MSG_INVALID_OUTPUT_MAP = "invalid output map";
    public static final String MSG_INVALID_OUTPUT_MAP_HEIGHT = "invalid output map height";
    public static final String MSG_INVALID_OUTPUT_MAP_INDEX = "invalid output map index";
    public static final String MSG_INVALID_OUTPUT_MAP_WIDTH = "invalid output map width";
    public static final String MSG_INVALID_SRC = "invalid source";
    public static final String MSG_INVALID_SRC_SIZE = "invalid source size";
    public static final String MSG_INVALID_SRC_TYPE = "invalid source data type";

    /**
     * The private constructor blocks instantiation, since the class only carries static constants.
     */
    private Const() {}
}
