/*
 * Shared constants for the AI repair plugin: error codes 300 to 302 with their messages, command
 * names, and the keys under which a response carries its code, message, result, cloud flag,
 * specific code and mask.
 */
package com.oplus.tbluniformeditor.plugins.airepair;

import org.jetbrains.annotations.NotNull;

public final class Constant {

    /**
     * The constructor is private, so no other class can construct this one; INSTANCE is created
     * inside the class itself.
     */
    private Constant() {
    }

    /**
     * The three codes run in sequence: 300 for an unknown command, 301 for a result error and 302
     * for a cancelled result.
     */
    public static final int CODE_COMMAND_UNKNOWN_ERROR = 300;

    public static final int CODE_RESULT_ERROR = 301;

    public static final int CODE_RESULT_CANCEL = 302;

    @NotNull
    public static final String ERROR_MSG_COMMAND_UNKNOWN = "unknown command";

    @NotNull
    public static final String ERROR_MSG_RESULT_CANCEL = "result cancel";

    @NotNull
    public static final String ERROR_MSG_PARAMS_ERROR = "params error";

    @NotNull
    public static final String CMD_DEREFRESH = "cmd_dereflection";

    @NotNull
    public static final String CMD_DEBLUR = "cmd_deblur";

    @NotNull
    public static final String CMD_SHARPEN = "cmd_sharpen";

    @NotNull
    public static final String KEY_RESPONSE_CODE = "key_response_code";

    @NotNull
    public static final String KEY_RESPONSE_MSG = "key_response_msg";

    @NotNull
    public static final String KEY_RESPONSE_RESULT = "key_response_result";

    @NotNull
    public static final String KEY_IS_CLOUD_TYPE = "key_is_cloud_type";

    @NotNull
    public static final String KEY_RESPONSE_SPECIFY_CODE = "key_response_specify_code";

    @NotNull
    public static final String KEY_RESPONSE_MASK = "key_response_mask";

    @NotNull
    public static final Constant INSTANCE = new Constant();
}
