/*
 * Holds string constants used as keys (GLOBAL_KEY_*) and as allowed values (GLOBAL_VALUE_*),
 * grouped into execution control, input source, input maps, output source, output maps and HDR
 * info sections. Each key's string is its constant name in lower case, except the two DSP ratio
 * keys, so a key seen at run time can be matched back to its constant.
 */
package com.oplus.tbluniformeditor.plugins.pool.export.inst;

/**
 * class: Constants
 * description: Constants
 */

public class Constants {

    /**
     * Private so the class serves only as a holder of static constants and no instance can be
     * created with new.
     */
    private Constants() {
    }

    public static final String GLOBAL_KEY_EXECUTE_COMMAND = "global_key_execute_command"; // 插件执行命令，表明插件执行行为
    public static final String GLOBAL_KEY_NO_CACHE_FRAME = "global_key_no_cache_frame"; // 执行插件时，表明不进行画面缓存
    public static final String GLOBAL_KEY_RESULT_CODE = "global_key_result_code";
    public static final String GLOBAL_KEY_RESULT_MSG = "global_key_result_msg";

    // 输入源相关
    public static final String GLOBAL_KEY_INPUT_SOURCE_MAP = "global_key_input_source_map";
    /**
     * The height, width and format keys extend the GLOBAL_KEY_INPUT_SOURCE_MAP name; the output
     * section repeats the same set with output in place of input.
     */
    public static final String GLOBAL_KEY_INPUT_SOURCE_MAP_HEIGHT = "global_key_input_source_map_height";
    public static final String GLOBAL_KEY_INPUT_SOURCE_MAP_WIDTH = "global_key_input_source_map_width";
    public static final String GLOBAL_KEY_INPUT_SOURCE_MAP_FORMAT = "global_key_input_source_map_format";
    public static final String GLOBAL_KEY_INPUT_SOURCE_ROAD_COLOR_SPACE = "global_key_input_source_road_color_space";
    public static final String GLOBAL_KEY_INPUT_SOURCE_ROAD_COUNT = "global_key_input_source_road_count"; // 输入源道数
    // 常量值：bitmap=Bitmap, texture=Texture，buffer=Buffer
    public static final String GLOBAL_VALUE_SOURCE_DATA_TYPE_BITMAP = "bitmap";
    public static final String GLOBAL_VALUE_SOURCE_DATA_TYPE_BUFFER = "buffer";
    public static final String GLOBAL_VALUE_SOURCE_DATA_TYPE_TEXTURE = "texture";
    public static final String GLOBAL_KEY_INPUT_SOURCE_ROAD_DYNAMIC_RANGE = "global_key_input_source_road_dynamic_range"; // 输入源动态范围: hdr=HDR ; sdr=SDR
    // 常量值：hdr=HDR ; sdr=SDR
    public static final String GLOBAL_VALUE_ROAD_DYNAMIC_RANGE_HDR = "hdr";
    /**
     * The output dynamic range key's trailing comment names the same hdr and sdr strings, and the
     * output section declares no value constants of its own, so these two cover both directions.
     */
    public static final String GLOBAL_VALUE_ROAD_DYNAMIC_RANGE_SDR = "sdr";
    public static final String GLOBAL_KEY_INPUT_SOURCE_ROAD_DYNAMIC_RANGE_SCHEME = "global_key_input_source_road_dynamic_range_scheme";
    public static final String GLOBAL_KEY_INPUT_SOURCE_ROAD_DYNAMIC_RANGE_EDIT_SCHEME = "global_key_input_source_road_dynamic_range_edit_scheme";
    public static final String GLOBAL_KEY_INPUT_SOURCE_ROAD_DYNAMIC_RANGE_SCHEME_ARGS = "global_key_input_source_road_dynamic_range_scheme_args";
    public static final String GLOBAL_KEY_INPUT_SOURCE_ROAD_Z_ORDER = "global_key_input_source_road_z_order";  // 输入源Z轴顺序 : 从0开始

    // Map相关
    public static final String GLOBAL_KEY_INPUT_SOURCE_ROAD_MAP_COUNT = "global_key_input_source_road_map_count";
    public static final String GLOBAL_KEY_INPUT_SOURCE_ROAD_MAP_INDEX = "global_key_input_source_road_map_index"; // Int Array
    public static final String GLOBAL_KEY_INPUT_SOURCE_ROAD_MAP_PACKAGE = "global_key_input_source_road_map_package"; // Parcelable Array
    // 常量值：primary=PRIMARY, gain=GAIN
    public static final String GLOBAL_VALUE_SOURCE_SEMANTIC_PRIMARY = "primary";
    /**
     * Only two semantic values are declared, primary and gain; the output semantic key further
     * down has no separate value set.
     */
    public static final String GLOBAL_VALUE_SOURCE_SEMANTIC_GAIN = "gain";
    public static final String GLOBAL_KEY_INPUT_SOURCE_ROAD_MAP_SEMANTIC = "global_key_input_source_road_map_semantic"; // String Array

    // 输出源相关
    public static final String GLOBAL_KEY_OUTPUT_SOURCE_MAP = "global_key_output_source_map";
    /**
     * Output keys mirror the input keys string for string with output in place of input, except
     * that the output side has no edit-scheme or Z-order key.
     */
    public static final String GLOBAL_KEY_OUTPUT_SOURCE_MAP_HEIGHT = "global_key_output_source_map_height";
    public static final String GLOBAL_KEY_OUTPUT_SOURCE_MAP_WIDTH = "global_key_output_source_map_width";
    public static final String GLOBAL_KEY_OUTPUT_SOURCE_MAP_FORMAT = "global_key_output_source_map_format";
    public static final String GLOBAL_KEY_OUTPUT_SOURCE_ROAD_COLOR_SPACE = "global_key_output_source_road_color_space";
    public static final String GLOBAL_KEY_OUTPUT_SOURCE_ROAD_COUNT = "global_key_output_source_road_count"; // 输出源道数
    public static final String GLOBAL_KEY_OUTPUT_SOURCE_ROAD_DYNAMIC_RANGE = "global_key_output_source_road_dynamic_range"; // 输出源动态范围: hdr=HDR ; sdr=SDR
    public static final String GLOBAL_KEY_OUTPUT_SOURCE_ROAD_DYNAMIC_RANGE_SCHEME = "global_key_output_source_road_dynamic_range_scheme";
    public static final String GLOBAL_KEY_OUTPUT_SOURCE_ROAD_DYNAMIC_RANGE_SCHEME_ARGS = "global_key_output_source_road_dynamic_range_scheme_args";

    // Map相关
    public static final String GLOBAL_KEY_OUTPUT_SOURCE_ROAD_MAP_COUNT = "global_key_output_source_road_map_count";
    public static final String GLOBAL_KEY_OUTPUT_SOURCE_ROAD_MAP_INDEX = "global_key_output_source_road_map_index"; // Int Array
    public static final String GLOBAL_KEY_OUTPUT_SOURCE_ROAD_MAP_PACKAGE = "global_key_output_source_road_map_package"; // Parcelable Array
    public static final String GLOBAL_KEY_OUTPUT_SOURCE_ROAD_MAP_SEMANTIC = "global_key_output_source_road_map_semantic"; // String Array

    // HdrInfo相关
    public static final String GLOBAL_KEY_INPUT_SOURCE_HDR_INFO = "global_key_input_source_hdr_info";
    /**
     * Input and output HDR info keys are separate strings, while the HDR type key below has no
     * input or output part and is one key for both.
     */
    public static final String GLOBAL_KEY_OUTPUT_SOURCE_HDR_INFO = "global_key_output_source_hdr_info";
    public static final String GLOBAL_KEY_HDR_TYPE = "global_key_hdr_type";

    /**
     * The local HDR info key is the only HDR key whose name says it holds a byte array; the ultra
     * HDR keys that follow each name one field.
     */
    public static final String GLOBAL_KEY_LOCAL_HDR_INFO_KEY_BYTE_ARRAY = "global_key_local_hdr_info_key_byte_array";

    /**
     * Every ultra HDR key shares the global_key_ultra_hdr_info_key_ prefix, with type, gamma, two
     * epsilons, ratio bounds, display ratios, base image type and scale as suffixes.
     */
    public static final String GLOBAL_KEY_ULTRA_HDR_INFO_KEY_TYPE = "global_key_ultra_hdr_info_key_type";
    public static final String GLOBAL_KEY_ULTRA_HDR_INFO_KEY_GAMMA = "global_key_ultra_hdr_info_key_gamma";
    public static final String GLOBAL_KEY_ULTRA_HDR_INFO_KEY_EPSILON_SDR = "global_key_ultra_hdr_info_key_epsilon_sdr";
    public static final String GLOBAL_KEY_ULTRA_HDR_INFO_KEY_EPSILON_HDR = "global_key_ultra_hdr_info_key_epsilon_hdr";
    public static final String GLOBAL_KEY_ULTRA_HDR_INFO_KEY_RATIO_MIN = "global_key_ultra_hdr_info_key_ratio_min";
    public static final String GLOBAL_KEY_ULTRA_HDR_INFO_KEY_RATIO_MAX = "global_key_ultra_hdr_info_key_ratio_max";
    /**
     * The constant name abbreviates display as DSP but the string spells out display_ratio, so
     * searching strings for dsp finds neither this key nor the SDR one below.
     */
    public static final String GLOBAL_KEY_ULTRA_HDR_INFO_KEY_DSP_RATIO_HDR = "global_key_ultra_hdr_info_key_display_ratio_hdr";
    public static final String GLOBAL_KEY_ULTRA_HDR_INFO_KEY_DSP_RATIO_SDR = "global_key_ultra_hdr_info_key_display_ratio_sdr";
    public static final String GLOBAL_KEY_ULTRA_HDR_INFO_KEY_BASE_IMAGE_TYPE = "global_key_ultra_hdr_info_key_base_image_type";
    public static final String GLOBAL_KEY_ULTRA_HDR_INFO_KEY_SCALE = "global_key_ultra_hdr_info_key_scale";
}
