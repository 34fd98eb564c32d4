/*
 * Holds string constants only: command names, parameter keys, result and map keys, store keys, and
 * a few parameter values for eliminate work. Nothing here computes. Each value matters only as an
 * exact string that must equal the one used wherever it is read, so changing a string, not a
 * constant name, is what breaks a lookup. The AI and magic eliminate groups use distinct strings
 * even for their like-named point and stroke width keys.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate.engine;

import org.jetbrains.annotations.NotNull;

public final class AlgoConstant {

    /**
     * Shared singleton instance; the constants are static, so reading them does not need it.
     */
    @NotNull
    public static final AlgoConstant INSTANCE = new AlgoConstant();

    /**
     * Store key of photo segment info.
     */
    @NotNull
    public static final String AI_ELIMINATE_STORE_KEY_PHOTO_SEGMENT_INFO = "store_key_photo_segment_info";

    /**
     * Passerby detect store keys, one for segment info and one for layer info, alongside the photo
     * segment store key above.
     */
    @NotNull
    public static final String AI_ELIMINATE_STORE_KEY_PASSERBY_DETECT_SEGMENT_INFO = "store_key_passerby_detect_segment_info";

    @NotNull
    public static final String AI_ELIMINATE_STORE_KEY_PASSERBY_DETECT_LAYER_INFO = "store_key_passerby_detect_layer_info";

    /**
     * AI eliminate command.
     */
    @NotNull
    public static final String AI_ELIMINATE_CMD_PHOTO_SEGMENT = "cmd_photo_segment";

    /**
     * The segment map key for getting size supported or not.
     */
    @NotNull
    public static final String AI_ELIMINATE_PHOTO_SEGMENT_INFO_IS_SIZE_SUPPORT = "segment_info_map_key_is_size_support";

    /**
     * The param key for whether interactive segment is supported or not.
     */
    @NotNull
    public static final String AI_ELIMINATE_PARAM_KEY_IS_INTERACTIVE_SEGMENT_SUPPORT = "param_key_is_interactive_segment_support";

    /**
     * Detect segment map keys for a mask, a mask array and mask metadata. They parallel the photo
     * segment mask keys further down but use a different prefix, so the two sets never collide.
     */
    @NotNull
    public static final String AI_ELIMINATE_DETECT_SEGMENT_INFO_MAP_KEY_MASK = "detect_segment_info_map_key_mask";

    @NotNull
    public static final String AI_ELIMINATE_DETECT_SEGMENT_INFO_MAP_KEY_MASK_ARRAY = "detect_segment_info_map_key_mask_array";

    @NotNull
    public static final String AI_ELIMINATE_DETECT_SEGMENT_INFO_MAP_KEY_MASK_METADATA = "detect_segment_info_map_key_mask_metadata";

    /**
     * The param key for layer extract size.
     */
    @NotNull
    public static final String AI_ELIMINATE_PARAM_KEY_LAYER_EXTRACT_SIZE = "param_key_layer_extract_size";

    /**
     * The segment map key for getting segment response result.
     */
    @NotNull
    public static final String AI_ELIMINATE_PHOTO_SEGMENT_INFO_SEGMENT_RESPONSE_RESULT = "imme_key_segment_response_result";

    /**
     * The segment map key for getting segment info.
     */
    @NotNull
    public static final String AI_ELIMINATE_PHOTO_SEGMENT_INFO = "segment_info_map_key_segment_info";

    /**
     * Photo segment mask and mask array keys share the segment_info_map_key_ prefix with the
     * size-support and segment info keys above.
     */
    @NotNull
    public static final String AI_ELIMINATE_PHOTO_SEGMENT_MASK = "segment_info_map_key_mask";

    @NotNull
    public static final String AI_ELIMINATE_PHOTO_SEGMENT_MASK_ARRAY = "segment_info_map_key_mask_array";

    /**
     * Second command name beside cmd_photo_segment; commands use the cmd_ prefix, which is
     * separate from every key prefix.
     */
    @NotNull
    public static final String AI_ELIMINATE_CMD_PHOTO_COMPLETE = "cmd_photo_complete";

    /**
     * The result map key for getting completing progress.
     */
    @NotNull
    public static final String AI_ELIMINATE_RESULT_KEY_COMPLETING_PROGRESS = "imme_key_completing_progress";

    /**
     * Point and stroke width keys for AI eliminate; their strings contain ai_eliminate, while the
     * magic eliminate pair below contains magic_eliminate.
     */
    @NotNull
    public static final String AI_ELIMINATE_PARAM_KEY_ELIMINATE_POINT = "param_key_ai_eliminate_points";

    @NotNull
    public static final String AI_ELIMINATE_PARAM_KEY_ELIMINATE_STROKE_WIDTH = "param_key_ai_eliminate_stroke_width";

    /**
     * Passerby detect command, the third of the AI eliminate cmd_ strings.
     */
    @NotNull
    public static final String AI_ELIMINATE_CMD_PASSERBY_DETECT = "cmd_passerby_detect";

    @NotNull
    public static final String AI_ELIMINATE_PARAM_KEY_IS_ELIMINATE_ALL_PASSERBY = "param_key_is_eliminate_all_passerby";

    /**
     * Result keys with the imme_key_ prefix, like the progress key above.
     */
    @NotNull
    public static final String AI_ELIMINATE_RESULT_KEY_PASSERBY_LAYER = "imme_key_passerby_layer";

    @NotNull
    public static final String AI_ELIMINATE_RESULT_KEY_RECOGNIZED_LAYER = "imme_key_recognized_layer";

    @NotNull
    public static final String AI_ELIMINATE_RESULT_KEY_PRE_COMPLETE_LAYER = "imme_key_pre_complete_layer";

    @NotNull
    public static final String AI_ELIMINATE_RESULT_KEY_PASSERBY_COUNT = "imme_key_passerby_count";

    /**
     * The result map key for getting segment person count.
     */
    @NotNull
    public static final String AI_ELIMINATE_RESULT_KEY_SEGMENT_PERSON_COUNT = "imme_key_segment_person_count";

    /**
     * The result map key for getting layer id list.
     */
    @NotNull
    public static final String AI_ELIMINATE_RESULT_KEY_LAYER_ID_LIST = "layer_info_map_key_id_list";

    /**
     * Layer info keys, all with the layer_info_map_key_ prefix, each naming a list: ids, mask
     * bitmaps, content bitmaps, mask rects, points and, below, the is-eliminated and is-passerby
     * lists.
     */
    @NotNull
    public static final String AI_ELIMINATE_RESULT_KEY_LAYER_MASK_BITMAP_LIST = "layer_info_map_key_mask_bitmap_list";

    @NotNull
    public static final String AI_ELIMINATE_RESULT_KEY_LAYER_CONTENT_BITMAP_LIST = "layer_info_map_key_content_bitmap_list";

    @NotNull
    public static final String AI_ELIMINATE_RESULT_KEY_LAYER_MASK_RECT_LIST = "layer_info_map_key_mask_rect_list";

    @NotNull
    public static final String AI_ELIMINATE_RESULT_KEY_LAYER_POINTS_LIST = "layer_info_map_key_points_list";

    /**
     * The result map key for getting layer is-eliminated list.
     */
    @NotNull
    public static final String AI_ELIMINATE_RESULT_KEY_LAYER_IS_ELIMINATED_LIST = "layer_info_map_key_is_eliminated_list";

    @NotNull
    public static final String AI_ELIMINATE_RESULT_KEY_LAYER_IS_PASSERBY_LIST = "layer_info_map_key_is_passerby_list";

    /**
     * The param key for eliminate type.
     */
    @NotNull
    public static final String AI_ELIMINATE_PARAM_KEY_ELIMINATE_TYPE = "param_key_ai_eliminate_type";

    @NotNull
    public static final String AI_ELIMINATE_RESULT_KEY_COMPLETE_RESPONSE_RESULT = "imme_key_complete_response_result";

    /**
     * Keys inside a response result map, prefixed response_result_map_key_; the complete response
     * result key above is a separate imme_key_ string.
     */
    @NotNull
    public static final String AI_ELIMINATE_RESULT_KEY_COMPLETE_CODE = "response_result_map_key_code";

    @NotNull
    public static final String AI_ELIMINATE_RESULT_KEY_COMPLETE_MESSAGE = "response_result_map_key_message";

    @NotNull
    public static final String AI_ELIMINATE_RESULT_KEY_COMPLETE_SPECIFIC_CODE = "response_result_map_key_specfic_code";

    /**
     * Recognition result keys for flag type, layer selection and start.
     */
    @NotNull
    public static final String AI_ELIMINATE_RESULT_KEY_RECOGNIZE_FLAG_TYPE = "imme_key_recognize_flag_type";

    @NotNull
    public static final String AI_ELIMINATE_RESULT_KEY_RECOGNIZE_IS_LAYER_SELECTED = "imme_key_recognize_is_layer_selected";

    @NotNull
    public static final String AI_ELIMINATE_RESULT_KEY_RECOGNIZE_START = "imme_key_recognize_start";

    /**
     * Parameter values, not keys: the circle, manual and passerby type strings.
     */
    @NotNull
    public static final String AI_ELIMINATE_PARAM_VALUE_TYPE_CIRCLE = "param_value_type_circle";

    @NotNull
    public static final String AI_ELIMINATE_PARAM_VALUE_TYPE_MANUAL = "param_value_type_manual";

    @NotNull
    public static final String AI_ELIMINATE_PARAM_VALUE_TYPE_PASSERBY = "param_value_type_passerby";

    /**
     * Magic eliminate command and parameter keys; the lib path key is a plain param_key_ string
     * without the magic_eliminate part.
     */
    @NotNull
    public static final String MAGIC_ELIMINATE_CMD_MAGIC_ELIMINATE = "cmd_magic_eliminate";

    @NotNull
    public static final String MAGIC_ELIMINATE_PARAM_KEY_LIB_PATH = "param_key_library_path";

    @NotNull
    public static final String MAGIC_ELIMINATE_PARAM_KEY_ELIMINATE_POINT = "param_key_magic_eliminate_points";

    @NotNull
    public static final String MAGIC_ELIMINATE_PARAM_KEY_ELIMINATE_STROKE_WIDTH = "param_key_magic_eliminate_stroke_width";
}
