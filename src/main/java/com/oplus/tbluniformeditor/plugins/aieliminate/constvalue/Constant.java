/*
 * Holds the shared vocabulary of an AI elimination plugin as compile-time constants. It has
 * integer result codes with matching message strings, command names, and string keys for stored
 * items, request parameters and values, imme updates, and the entries of segment, detect-segment,
 * layer and response-result maps. Codes and messages pair by the suffix after CODE_ or MSG_; for
 * example, CODE_EXECUTE_TIMEOUT (322) goes with MSG_EXECUTE_TIMEOUT ("execute fail, timeout").
 * Each key family has a prefix constant, and every key in that family begins with its prefix text.
 * The class keeps no state and cannot be instantiated.
 */
package com.oplus.tbluniformeditor.plugins.aieliminate.constvalue;

/**
 * Every field is a static final primitive or String initialised with a literal, so Java inlines
 * each value into the classes that read it at compile time; changing a value means recompiling
 * every caller, or they keep the old one.
 */
public class Constant {
    public static final String TAG = "Constant";

    /** success code **/
    public static final int CODE_SUCCESS = 0;
    /** common internal error **/
    public static final int CODE_FAIL = 1;
    /**
     * Codes 300 to 320 are consecutive and cover request validation: the command, the source,
     * arguments, input roads, and input and output maps. Any new validation code cannot take 321
     * or above, because the execution group starts there.
     */
    public static final int CODE_INVALID_CMD = 300;
    public static final int CODE_INVALID_SRC = 301;
    public static final int CODE_INVALID_SRC_SIZE = 302;
    public static final int CODE_INVALID_ARG = 303;
    public static final int CODE_INVALID_SRC_TYPE = 304;
    /**
     * Codes 305 to 309 cover the input road: its dynamic range edit scheme, road count, dynamic
     * range, and the range scheme and its arguments.
     */
    public static final int CODE_INVALID_INPUT_ROAD_DYNAMIC_RANGE_EDIT_SCHEME = 305;
    public static final int CODE_INVALID_INPUT_ROAD_COUNT = 306;
    public static final int CODE_INVALID_INPUT_ROAD_DYNAMIC_RANGE = 307;
    public static final int CODE_INVALID_INPUT_ROAD_DYNAMIC_RANGE_SCHEME = 308;
    public static final int CODE_INVALID_INPUT_ROAD_DYNAMIC_RANGE_SCHEME_ARGS = 309;
    /**
     * Codes 310 to 316 check the input map's format, count, index, package, the map itself, width
     * and height. Codes 317 to 320 repeat only the index, map, width and height checks for the
     * output map.
     */
    public static final int CODE_INVALID_INPUT_MAP_FORMAT = 310;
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
    /** execute error **/
    public static final int CODE_EXECUTE_CANCELED = 321;
    /**
     * Codes 321 to 332 are execution failures, such as cancel, timeout, busy service, network,
     * memory, temperature, load, power-save, low power, daily limit and unsupported content.
     */
    public static final int CODE_EXECUTE_TIMEOUT = 322;
    public static final int CODE_PROCESS_ERROR = 323;
    public static final int CODE_SERVICE_BUSY = 324;
    public static final int CODE_NETWORK_UNAVAILABLE = 325;
    public static final int CODE_LOW_MEMORY_ERROR = 326;
    public static final int CODE_HIGH_TEMPERATURE_ERROR = 327;
    public static final int CODE_OVERLOAD_ERROR = 328;
    public static final int CODE_POWER_SAVE_MODEL_ERROR = 329;
    public static final int CODE_LOW_POWER_ERROR = 330;
    public static final int CODE_REACH_DAY_LIMIT_ERROR = 331;
    public static final int CODE_CONTENT_NOT_SUPPORT = 332;
    /** segment error **/
    public static final int CODE_SEGMENT_SEGMENTING_PROGRESS_INVALID = 333;
    /**
     * Codes 333 to 336 cover segmentation progress and results, plus passer-by detection on an
     * unsupported image size or with no passer-by found.
     */
    public static final int CODE_SEGMENT_RESULT_NULL = 334;
    public static final int CODE_PASSERBY_DETECT_NOT_SUPPORT_IMAGE_SIZE = 335;
    public static final int CODE_NO_PASSERBY_DETECTED = 336;
    /** complete error **/
    public static final int CODE_COMPLETE_SELECT_INCOMPLETE_PERSON = 337;
    /**
     * Codes 337 to 342 follow on without a gap, so the whole range from 300 to 342 is used once
     * each.
     */
    public static final int CODE_COMPLETE_RECOGNIZED_LAYER_NULL = 338;
    public static final int CODE_COMPLETE_COMPLETING_PROGRESS_INVALID = 339;
    public static final int CODE_COMPLETE_PRE_COMPLETE_LAYER_NULL = 340;
    public static final int CODE_COMPLETE_RESULT_NULL = 341;
    /**
     * Although listed with the completion codes, its message reports a null requester for which
     * cancelling is unnecessary, not a failed completion.
     */
    public static final int CODE_EXECUTE_REQUESTER_NULL = 342;

    /** default code **/
    public static final int CODE_DEFAULT = -1;

    /** success message **/
    public static final String MSG_SUCCESS = "success";
    /** common internal error **/
    public static final String MSG_FAIL = "fail";
    /**
     * Each MSG_ value below is the lowercase, spaced form of the matching CODE_ name. For example,
     * MSG_INVALID_SRC_SIZE reads "invalid source size" for code 302.
     */
    public static final String MSG_INVALID_CMD = "invalid command";
    public static final String MSG_INVALID_SRC = "invalid source";
    public static final String MSG_INVALID_SRC_SIZE = "invalid source size";
    public static final String MSG_INVALID_ARG = "invalid argument";
    public static final String MSG_INVALID_SRC_TYPE = "invalid source data type";
    public static final String MSG_INVALID_INPUT_ROAD_DYNAMIC_RANGE_EDIT_SCHEME = "invalid input road dynamic range edit scheme";
    public static final String MSG_INVALID_INPUT_ROAD_COUNT = "invalid input road count";
    public static final String MSG_INVALID_INPUT_ROAD_DYNAMIC_RANGE = "invalid input road dynamic range";
    public static final String MSG_INVALID_INPUT_ROAD_DYNAMIC_RANGE_SCHEME = "invalid input road dynamic range scheme";
    public static final String MSG_INVALID_INPUT_ROAD_DYNAMIC_RANGE_SCHEME_ARGS = "invalid input road dynamic range scheme args";
    public static final String MSG_INVALID_INPUT_MAP_FORMAT = "invalid input map format";
    public static final String MSG_INVALID_INPUT_MAP_COUNT = "invalid input map count";
    public static final String MSG_INVALID_INPUT_MAP_INDEX = "invalid input map index";
    public static final String MSG_INVALID_INPUT_MAP_PACKAGE = "invalid input map package";
    public static final String MSG_INVALID_INPUT_MAP = "invalid input map";
    public static final String MSG_INVALID_INPUT_MAP_WIDTH = "invalid input map width";
    public static final String MSG_INVALID_INPUT_MAP_HEIGHT = "invalid input map height";
    public static final String MSG_INVALID_OUTPUT_MAP_INDEX = "invalid output map index";
    public static final String MSG_INVALID_OUTPUT_MAP = "invalid output map";
    public static final String MSG_INVALID_OUTPUT_MAP_WIDTH = "invalid output map width";
    public static final String MSG_INVALID_OUTPUT_MAP_HEIGHT = "invalid output map height";
    /** execute error **/
    public static final String MSG_EXECUTE_CANCELED = "execute fail, canceled";
    /**
     * Every message in the execution group starts with "execute fail, ", so the text alone shows
     * the group a failure came from.
     */
    public static final String MSG_EXECUTE_TIMEOUT = "execute fail, timeout";
    public static final String MSG_PROCESS_ERROR = "execute fail, process error";
    public static final String MSG_SERVICE_BUSY = "execute fail, service busy error";
    public static final String MSG_NETWORK_UNAVAILABLE = "execute fail, network unavailable error";
    public static final String MSG_LOW_MEMORY_ERROR = "execute fail, low memory error";
    public static final String MSG_HIGH_TEMPERATURE_ERROR = "execute fail, high temperature error";
    public static final String MSG_OVERLOAD_ERROR = "execute fail, overload error";
    public static final String MSG_POWER_SAVE_MODEL_ERROR = "execute fail, power save model error";
    public static final String MSG_LOW_POWER_ERROR = "execute fail, low power error";
    public static final String MSG_REACH_DAY_LIMIT_ERROR = "execute fail, reach day limit error";
    public static final String MSG_CONTENT_NOT_SUPPORT = "execute fail, content not support error";
    /** segment error **/
    public static final String MSG_SEGMENT_SEGMENTING_PROGRESS_INVALID = "segment fail, segmentProcess is invalid";
    /**
     * The two segment messages start with "segment fail, " and name the failing value. The two
     * passer-by messages have no such prefix.
     */
    public static final String MSG_SEGMENT_RESULT_NULL = "segment fail, segmentResult is null";
    public static final String MSG_PASSERBY_DETECT_NOT_SUPPORT_IMAGE_SIZE = "passerby detect not support image size";
    public static final String MSG_NO_PASSERBY_DETECTED = "no passerby detected";
    /** complete error **/
    public static final String MSG_COMPLETE_SELECT_INCOMPLETE_PERSON = "complete fail, select incomplete person error";
    /**
     * Completion messages start with "complete fail, "; the requester message at the end of this
     * block does not.
     */
    public static final String MSG_COMPLETE_RECOGNIZED_LAYER_NULL = "complete fail, recognized layer is null";
    public static final String MSG_COMPLETE_COMPLETING_PROGRESS_INVALID = "complete fail, completeProcess is invalid";
    public static final String MSG_COMPLETE_PRE_COMPLETE_LAYER_NULL = "complete fail, pre complete layer is null";
    public static final String MSG_COMPLETE_RESULT_NULL = "complete fail, completeResult is null";
    public static final String MSG_EXECUTE_REQUESTER_NULL = "execute requester is null, unnecessary to cancel requester";

    /** default message **/
    public static final String MSG_DEFAULT = "";

    /** cmd **/
    public static final String CMD = "cmd_";
    /**
     * Each command is the "cmd_" prefix followed by the operation: photo segment, photo complete
     * or passer-by detect.
     */
    public static final String CMD_PHOTO_SEGMENT = "cmd_photo_segment";
    public static final String CMD_PHOTO_COMPLETE = "cmd_photo_complete";
    public static final String CMD_PASSERBY_DETECT = "cmd_passerby_detect";

    /** store **/
    public static final String STORE_KEY = "store_key_";
    /**
     * The store keys name photo and passer-by segment info, the current segment and complete
     * requesters, and passer-by layer info. All five start with "store_key_".
     */
    public static final String STORE_KEY_PHOTO_SEGMENT_INFO = "store_key_photo_segment_info";
    public static final String STORE_KEY_PASSERBY_DETECT_SEGMENT_INFO = "store_key_passerby_detect_segment_info";
    public static final String STORE_KEY_CURRENT_SEGMENT_REQUESTER = "store_key_current_segment_requester";
    public static final String STORE_KEY_CURRENT_COMPLETE_REQUESTER = "store_key_current_complete_requester";
    public static final String STORE_KEY_PASSERBY_DETECT_LAYER_INFO = "store_key_passerby_detect_layer_info";

    /** param **/
    public static final String PARAM_KEY = "param_key_";
    /**
     * Parameter values use their own "param_value_" prefix, separate from "param_key_", so a key
     * string and a value string never match each other.
     */
    public static final String PARAM_VALUE = "param_value_";
    /** param key **/
    public static final String PARAM_KEY_LAYER_EXTRACT_SIZE = "param_key_layer_extract_size";
    /**
     * PARAM_KEY_AI_ELIMINATE_POINT has a singular name but holds the plural text ending in
     * "points", so searching by value text must use the plural.
     */
    public static final String PARAM_KEY_AI_ELIMINATE_TYPE = "param_key_ai_eliminate_type";
    public static final String PARAM_KEY_IS_ELIMINATE_ALL_PASSERBY = "param_key_is_eliminate_all_passerby";
    public static final String PARAM_KEY_AI_ELIMINATE_STROKE_WIDTH = "param_key_ai_eliminate_stroke_width";
    public static final String PARAM_KEY_AI_ELIMINATE_POINT = "param_key_ai_eliminate_points";
    public static final String PARAM_KEY_TEXT_BITMAP = "param_key_text_bitmap";
    public static final String PARAM_KEY_IS_INTERACTIVE_SEGMENT_SUPPORT = "param_key_is_interactive_segment_support";
    /** param value **/
    public static final String PARAM_VALUE_LAYER_RECOGNIZE_START = "param_value_layer_recognize_start";
    /**
     * Three of these values share the "param_value_type_" stem: passerby, circle and manual. The
     * first marks the start of layer recognition.
     */
    public static final String PARAM_VALUE_TYPE_PASSERBY = "param_value_type_passerby";
    public static final String PARAM_VALUE_TYPE_CIRCLE = "param_value_type_circle";
    public static final String PARAM_VALUE_TYPE_MANUAL = "param_value_type_manual";

    /** imme param **/
    public static final String IMME_KEY = "imme_key_";
    /**
     * Imme keys cover segmenting and completing progress, recognized and pre-complete layers,
     * passer-by count and layer, selection and recognition flags, segment and complete response
     * results, and segment person count.
     */
    public static final String IMME_KEY_SEGMENTING_PROGRESS = "imme_key_segmenting_progress";
    public static final String IMME_KEY_COMPLETING_PROGRESS = "imme_key_completing_progress";
    public static final String IMME_KEY_RECOGNIZED_LAYER = "imme_key_recognized_layer";
    public static final String IMME_KEY_PRE_COMPLETE_LAYER = "imme_key_pre_complete_layer";
    public static final String IMME_KEY_PASSERBY_COUNT = "imme_key_passerby_count";
    public static final String IMME_KEY_PASSERBY_LAYER = "imme_key_passerby_layer";
    public static final String IMME_KEY_RECOGNIZE_IS_LAYER_SELECTED = "imme_key_recognize_is_layer_selected";
    public static final String IMME_KEY_RECOGNIZE_START = "imme_key_recognize_start";
    public static final String IMME_KEY_RECOGNIZE_FLAG_TYPE = "imme_key_recognize_flag_type";
    public static final String IMME_KEY_SEGMENT_RESPONSE_RESULT = "imme_key_segment_response_result";
    public static final String IMME_KEY_COMPLETE_RESPONSE_RESULT = "imme_key_complete_response_result";
    public static final String IMME_KEY_SEGMENT_PERSON_COUNT = "imme_key_segment_person_count";

    /** detect segment map **/
    public static final String DETECT_SEGMENT_INFO_MAP_KEY = "detect_segment_info_map_key_";
    /**
     * The detect-segment map keys differ from the segment map keys only by their "detect_" prefix.
     * The mask array and mask keys therefore have distinct texts in the two maps.
     */
    public static final String DETECT_SEGMENT_INFO_MAP_KEY_MASK_ARRAY = "detect_segment_info_map_key_mask_array";
    public static final String DETECT_SEGMENT_INFO_MAP_KEY_MASK_METADATA = "detect_segment_info_map_key_mask_metadata";
    public static final String DETECT_SEGMENT_INFO_MAP_KEY_MASK = "detect_segment_info_map_key_mask";
    /** segment map **/
    public static final String SEGMENT_INFO_MAP_KEY = "segment_info_map_key_";
    /**
     * The segment map has mask array, mask and segment info keys, plus a size-support flag that
     * the detect-segment map does not list.
     */
    public static final String SEGMENT_INFO_MAP_KEY_MASK_ARRAY = "segment_info_map_key_mask_array";
    public static final String SEGMENT_INFO_MAP_KEY_MASK = "segment_info_map_key_mask";
    public static final String SEGMENT_INFO_MAP_KEY_SEGMENT_INFO = "segment_info_map_key_segment_info";
    public static final String SEGMENT_INFO_MAP_KEY_IS_SIZE_SUPPORT = "segment_info_map_key_is_size_support";
    /** layer map **/
    public static final String LAYER_INFO_MAP_KEY = "layer_info_map_key_";
    /**
     * Every layer map key names a list: ids, content bitmaps, mask bitmaps, mask rects, points,
     * passer-by flags and eliminated flags.
     */
    public static final String LAYER_INFO_MAP_KEY_ID_LIST = "layer_info_map_key_id_list";
    public static final String LAYER_INFO_MAP_KEY_CONTENT_BITMAP_LIST = "layer_info_map_key_content_bitmap_list";
    public static final String LAYER_INFO_MAP_KEY_MASK_BITMAP_LIST = "layer_info_map_key_mask_bitmap_list";
    public static final String LAYER_INFO_MAP_KEY_MASK_RECT_LIST = "layer_info_map_key_mask_rect_list";
    public static final String LAYER_INFO_MAP_KEY_POINTS_LIST = "layer_info_map_key_points_list";
    public static final String LAYER_INFO_MAP_KEY_IS_PASSERBY_LIST = "layer_info_map_key_is_passerby_list";
    public static final String LAYER_INFO_MAP_KEY_IS_ELIMINATED_LIST = "layer_info_map_key_is_eliminated_list";
    /** response result map **/
    public static final String RESPONSE_RESULT_MAP_KEY = "response_result_map_key_";
    /**
     * A response result map has two code entries, a general code and a specific code, and a
     * message entry.
     */
    public static final String RESPONSE_RESULT_MAP_KEY_CODE = "response_result_map_key_code";
    public static final String RESPONSE_RESULT_MAP_KEY_SPECIFIC_CODE = "response_result_map_key_specific_code";
    public static final String RESPONSE_RESULT_MAP_KEY_MESSAGE = "response_result_map_key_message";

    /**
     * The private constructor stops instantiation from outside the class, so the constants are
     * reached only through the class name.
     */
    private Constant() {
    }
}
