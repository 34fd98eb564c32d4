/*
 * Central holder of the watermark plugin's shared constants: the index name used to look up plugin
 * info, the two command names and a list that groups them, paired result codes and messages,
 * pattern identifiers, sub-business ids, and the keys under which watermark parameters are stored.
 * The class holds no state and cannot be instantiated, so everything is read through its public
 * static final fields. Nearly all values are compile-time constants, which Java inlines wherever
 * they are used. The command list is the one object built when the class initialises, and it is a
 * single growable ArrayList shared by every reader, so an add or remove on it is seen everywhere.
 */
package com.oplus.tbluniformeditor.plugins.watermark.data;

import java.util.ArrayList;
import java.util.Arrays;

public class Const {
    public static final String TAG = "Const";

    /**
     * Private, so the class is only ever used through its static fields.
     */
    private Const() {
    }

    // index fx to get watermark plugin info
    public static final String INDEX_FX_WATERMARK = "index_watermark_plugin";
    // watermark fx cmd list
    public static final ArrayList<String> WATERMARK_CMD_LIST = new ArrayList<>(
        Arrays.asList(Const.CMD_WATERMARK_ADD, Const.CMD_WATERMARK_REMOVE));
    // watermark result code
    public static final int CODE_WATERMARK_SUCCESS = 0;
    /**
     * Success is 0 and the failures start at 1001, so any non-zero code means failure; each code
     * pairs with the message below that has the same suffix.
     */
    public static final int CODE_WATERMARK_FAIL_UNKNOWN = 1001;
    public static final int CODE_WATERMARK_FAIL_INVALID_PARAM = 1002;

    // watermark result message
    public static final String MSG_WATERMARK_SUCCESS = "success";
    /**
     * Each message matches a result code by suffix: SUCCESS, FAIL_UNKNOWN and FAIL_INVALID_PARAM.
     */
    public static final String MSG_WATERMARK_FAIL_UNKNOWN = "error unknown";
    public static final String MSG_WATERMARK_FAIL_INVALID_PARAM = "invalid param";

    //watermark pattern
    public static final String PATTERN_WATERMARK_NORMAL = "PATTERN_NORMAL";
    /**
     * Each pattern value is its constant name without the WATERMARK_ part. For example,
     * PATTERN_WATERMARK_COLOR holds "PATTERN_COLOR".
     */
    public static final String PATTERN_WATERMARK_LONELY_PLANET = "PATTERN_LONELY_PLANET";
    public static final String PATTERN_WATERMARK_COLOR = "PATTERN_COLOR";
    public static final String PATTERN_WATERMARK_FRAME = "PATTERN_FRAME";
    public static final String PATTERN_WATERMARK_PRIVACY = "PATTERN_PRIVACY";
    /**
     * Having no watermark is one more value in this pattern set, not a separate flag.
     */
    public static final String PATTERN_WATERMARK_NO_WATERMARK = "PATTERN_NO_WATERMARK";
    public static final String PATTERN_WATERMARK_SPRING_FESTIVAL = "PATTERN_SPRING_FESTIVAL";
    public static final String PATTERN_WATERMARK_STREET = "PATTERN_STREET";

    //watermark sub business
    public static final int SUB_WATERMARK_DEFAULT = 0;
    /**
     * The default sub-business is 0, the same value an int field holds before it is set.
     */
    public static final int SUB_WATERMARK_HYPEIMAGE = 1;

    // watermark fx cmd
    public static final String CMD_WATERMARK_ADD = "cmd_add";
    /**
     * Both command strings are literals, so they are compile-time constants. That is why
     * WATERMARK_CMD_LIST can name them through Const before their declarations and still get their
     * values. If either were computed at runtime instead, static initialisation would run in
     * textual order and put null into that list.
     */
    public static final String CMD_WATERMARK_REMOVE = "cmd_remove";

    /**
     * Like every key below, these values are lower-case strings starting with key_, and each
     * matches its constant name minus the WATERMARK_ part.
     */
    public static final String KEY_WATERMARK_DISPLAY_RECT = "key_display_rect";
    public static final String KEY_WATERMARK_LOCATION_ARRAY = "key_location_array";
    public static final String KEY_WATERMARK_COLORS = "key_colors";

    // watermark plugins param key
    public static final String KEY_WATERMARK_ADDRESS_ADMINAREA = "key_address_adminarea";
    public static final String KEY_WATERMARK_ADDRESS_COUNTRY = "key_address_country";
    public static final String KEY_WATERMARK_ADDRESS_COUNTRYCODE = "key_address_countrycode";
    public static final String KEY_WATERMARK_ADDRESS_LOCALITY = "key_address_locality";
    public static final String KEY_WATERMARK_ADDRESS_LOCATION = "key_address_location";
    public static final String KEY_WATERMARK_ADDRESS_SUBADMINAREA = "key_address_subadminarea";
    public static final String KEY_WATERMARK_ADDRESS_SUBLOCALITY = "key_address_sublocality";
    public static final String KEY_WATERMARK_ADDRESS_SUBTHOROIGHFACE =
        "key_address_subthoroughfare";
    public static final String KEY_WATERMARK_ADDRESS_THOROIGHFACE = "key_address_thoroughfare";
    /**
     * The AI master keys split geometry into separate image and overlay display rects, and carry
     * the style both as an id and as JSON.
     */
    public static final String KEY_WATERMARK_AI_MASTER_IMAGE_DISPLAY_RECT =
        "key_ai_master_image_display_rect";
    public static final String KEY_WATERMARK_AI_MASTER_INFO = "key_ai_master_info";
    public static final String KEY_WATERMARK_AI_MASTER_PLUGIN_NAME = "key_ai_master_plugin_name";
    public static final String KEY_WATERMARK_AI_MASTER_OVERLAY_DISPLAY_RECT =
        "key_ai_master_overlay_display_rect";
    public static final String KEY_WATERMARK_AI_MASTER_STYLE_ID = "key_ai_master_style_id";
    public static final String KEY_WATERMARK_AI_MASTER_STYLE_JSON =
        "key_ai_master_style_json";
    public static final String KEY_WATERMARK_APERTURE = "key_aperture";
    public static final String KEY_WATERMARK_CAPTURE = "key_capture";
    public static final String KEY_WATERMARK_CONTENT_INFO =
        "key_content_info";
    public static final String KEY_WATERMARK_CUSTOM_INFO = "key_custom_info";
    public static final String KEY_WATERMARK_DEVICE_INFO = "key_device_info";
    public static final String KEY_WATERMARK_DEVICE_NAME = "key_device_name";
    public static final String KEY_WATERMARK_DIRECTOR_DESCRIPTION =
        "key_director_description";
    public static final String KEY_WATERMARK_DIRECTOR_FILTER = "key_director_filter";
    public static final String KEY_WATERMARK_EXPOSURE_TIME = "key_exposure_time";
    public static final String KEY_WATERMARK_FILTER_INFO = "key_filter_info";
    public static final String KEY_WATERMARK_FIRST_API_LEVEL = "key_first_api_level";
    public static final String KEY_WATERMARK_FOCAL_LENGTH = "key_focal_length";
    public static final String KEY_WATERMARK_FOCAL_LENGTH_35MM = "key_focal_length_35mm" ;
    public static final String KEY_WATERMARK_GAIN_RECT = "key_gain_rect";
    public static final String KEY_WATERMARK_IS_ONEPLUS_BRAND = "key_is_oneplus_brand" ;
    /**
     * This value uses mixed case ("regionCN") while the keys around it use underscores, so code
     * should use the constant rather than retype the string.
     */
    public static final String KEY_WATERMARK_IS_REGION_CN = "key_is_regionCN" ;
    public static final String KEY_WATERMARK_IS_GRAY_IMAGE = "key_is_gray_image" ;
    public static final String KEY_WATERMARK_IS_HASSEL_DEVICE = "key_is_hassel_device" ;
    public static final String KEY_WATERMARK_IS_IPU_FUNCTION_SUPPORTED = "key_is_ipu_function_supported" ;
    public static final String KEY_WATERMARK_IS_REALME_BRAND = "key_is_realme_brand";
    public static final String KEY_WATERMARK_IS_TABLET = "key_is_tablet" ;
    public static final String KEY_WATERMARK_IS_USE_BLACK = "key_is_use_black" ;
    public static final String KEY_WATERMARK_IS_SHOW_DEVICE = "key_is_show_device" ;
    public static final String KEY_WATERMARK_IS_SHOW_LOCATION = "key_is_show_location" ;
    public static final String KEY_WATERMARK_IS_SHOW_TIME = "key_is_show_time" ;
    public static final String KEY_WATERMARK_ISO_SPEED_RATINGS = "key_iso_speed_ratings";
    public static final String KEY_WATERMARK_LATITUDE = "key_latitude" ;
    public static final String KEY_WATERMARK_LOCATION = "key_location";
    public static final String KEY_WATERMARK_LONGITUDE = "key_longitude" ;
    public static final String KEY_WATERMARK_MAKE = "key_make";
    public static final String KEY_WATERMARK_MARKET_NAME = "key_market_name";
    public static final String KEY_WATERMARK_PARAMS_INFO =
        "key_params_info" ;
    public static final String KEY_WATERMARK_PATTERN =
        "key_pattern";
    public static final String KEY_WATERMARK_PHOTO_SIZE =
        "key_photo_size" ;
    public static final String KEY_WATERMARK_POSITION =
        "key_position";
    public static final String KEY_WATERMARK_PRIMARY_RECT = "key_primary_rect";
    public static final String KEY_WATERMARK_PRIVACY_CONTENT = "key_privacy_content";
    public static final String KEY_WATERMARK_PRIVACY_CUSTOM_INFO =
        "key_privacy_custom_info";
    public static final String KEY_WATERMARK_PRIVACY_INFO =
        "key_privacy_info";
    public static final String KEY_WATERMARK_PRIVACY_STYLE = "key_privacy_style";
    public static final String KEY_WATERMARK_REALME_INFO = "key_realme_info";
    public static final String KEY_WATERMARK_ROTATION = "key_rotation";
    public static final String KEY_WATERMARK_PHOTO_INFO = "key_photo_info";
    public static final String KEY_WATERMARK_SPRING_BG_COLOR =
        "key_spring_bg_color";
    public static final String KEY_WATERMARK_SPRING_CONTENT =
        "key_spring_content";
    public static final String KEY_WATERMARK_SPRING_INFO =
        "key_spring_info";
    public static final String KEY_WATERMARK_SPRING_STYLE =
        "key_spring_style";
    public static final String KEY_WATERMARK_SUB_WATERMARK_TYPE =
        "key_sub_watermark_type";
    public static final String KEY_WATERMARK_TEXT_SIZE =
        "key_text_size";
    public static final String KEY_WATERMARK_TIME = "key_time";
    public static final String KEY_WATERMARK_TRANSPARENT =
        "key_transparent";
    public static final String KEY_WATERMARK_TYPE_FACE = "key_type_face";
}
