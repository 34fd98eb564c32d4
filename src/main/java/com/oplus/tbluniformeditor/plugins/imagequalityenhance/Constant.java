/*
 * Shared constants for the image quality enhance plugin: one command name built from a private
 * prefix, request keys for enhance parameters, response keys for the bitmap, result, codes and
 * message, and the numeric codes 300 to 302 with their messages. The class is final, its
 * constructor is private, and INSTANCE is the only object of it.
 */
package com.oplus.tbluniformeditor.plugins.imagequalityenhance;

import org.jetbrains.annotations.NotNull;

public final class Constant {
    /**
     * Single shared instance; the private constructor at the end of the class keeps any other from
     * being made.
     */
    @NotNull
    public static final Constant INSTANCE = new Constant();
    @NotNull
    public static final String IMAGE_QUALITY_ENHANCE_MSG_PARAMS_ERROR = "params error";

    /**
     * Private prefix, so command names are composed only here; the command below becomes
     * image_quality_enhance_plugin_cmd_enhance at compile time.
     */
    @NotNull
    private static final String CMD = "image_quality_enhance_plugin_cmd_";

    @NotNull
    public static final String IMAGE_QUALITY_ENHANCE_CMD_ENHANCE = CMD + "enhance";

    @NotNull
    public static final String IMAGE_QUALITY_ENHANCE_COMMAND_UNKNOWN = "unknown command";
    /**
     * Paired with IMAGE_QUALITY_ENHANCE_COMMAND_UNKNOWN just above; the plugin codes here run 300,
     * 301, 302.
     */
    public static final int CODE_IMAGE_QUALITY_ENHANCE_COMMAND_UNKNOWN_ERROR = 300;

    @NotNull
    public static final String ENHANCE_KEY_DEBUG = "image_quality_enhance_debug";

    @NotNull
    public static final String ENHANCE_KEY_ID = "image_quality_enhance_key_id";

    @NotNull
    public static final String ENHANCE_KEY_FOCAL_LEN = "image_quality_enhance_key_focal_len";

    @NotNull
    public static final String ENHANCE_KEY_FOCAL_LEN_35MM = "image_quality_enhance_key_focal_len_35MM";

    @NotNull
    public static final String ENHANCE_KEY_DIGITAL_ZOOM_RATIO = "image_quality_enhance_key_digital_zoom_ratio";

    @NotNull
    public static final String ENHANCE_KEY_IS_RECOMMEND = "image_quality_enhance_key_is_recommend";

    /**
     * Keys from here down name the fields of a response, in the same order as the bitmap, code,
     * specific code and message fields of a converted result.
     */
    @NotNull
    public static final String IMAGE_QUALITY_ENHANCE_KEY_RESPONSE_BITMAP = "image_quality_enhance_response_bitmap";

    @NotNull
    public static final String IMAGE_QUALITY_ENHANCE_KEY_RESPONSE_RESULT = "image_quality_enhance_response_result";

    @NotNull
    public static final String IMAGE_QUALITY_ENHANCE_KEY_RESPONSE_CODE = "image_quality_enhance_response_code";

    @NotNull
    public static final String IMAGE_QUALITY_ENHANCE_KEY_RESPONSE_SPECIFY_CODE = "image_quality_enhance_response_specify_code";

    @NotNull
    public static final String IMAGE_QUALITY_ENHANCE_KEY_RESPONSE_MSG = "image_quality_enhance_response_msg";

    // 结果为error
    public static final int CODE_IMAGE_QUALITY_ENHANCE_RESULT_ERROR = 301;

    // 返回取消
    public static final int CODE_RESULT_CANCEL = 302;

    /**
     * Message paired with CODE_RESULT_CANCEL (302).
     */
    @NotNull
    public static final String ERROR_MSG_RESULT_CANCEL = "result cancel";



    private Constant() {
    }
}
