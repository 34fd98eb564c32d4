/*
 * Gathers shared group photo constants in one holder with a single INSTANCE: file exchange result
 * states, expression optimization engine and error codes, on, off and unset states for expression
 * and resolution optimization, and the engine, model and settings key names. The two nested
 * annotations have source retention on both the Java and Kotlin side, so they mark code in source
 * only and are not kept in class files.
 */
package com.oplus.gallery.framework.abilities.groupphoto;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

import org.jetbrains.annotations.NotNull;

public final class GroupPhotoConstant {
    /**
     * Success is 0 and every failure is negative, so a state below 0 means failure: -1 is general,
     * -2 is no space and -3 is file creation.
     */
    public static final int EXCHANGE_STATE_FAILED = -1;
    public static final int EXCHANGE_STATE_FAILED_CREATE_FILE = -3;
    public static final int EXCHANGE_STATE_FAILED_NO_SPACE = -2;
    public static final int EXCHANGE_STATE_SUCCEED = 0;
    @NotNull
    public static final String EXPRESSION_ENGINE_NAME = "best_face";
    /**
     * Engine-side codes sit in the 3000xxx range, apart from the small 0 to 4 error codes below.
     */
    public static final int EXPRESSION_OPT_DETECT_FAIL = 3000600;
    public static final int EXPRESSION_OPT_DETECT_RESULT_FAIL = 3000603;
    public static final int EXPRESSION_OPT_ENGINE_DECRYPT_ERROR = 3000509;
    public static final int EXPRESSION_OPT_ENGINE_ERROR_NO_REASON = 3000500;
    public static final int EXPRESSION_OPT_ENGINE_FAIL = 3000505;
    /**
     * EXPRESSION_OPT_ERROR_NO_OPEN_FACE shares the value 0 with EXPRESSION_OPT_SUCCESS, so a 0 can
     * only be read correctly when the caller knows which set it came from.
     */
    public static final int EXPRESSION_OPT_ERROR_FAIL = 1;
    public static final int EXPRESSION_OPT_ERROR_IDENTIFY = 2;
    public static final int EXPRESSION_OPT_ERROR_NETWORK = 3;
    public static final int EXPRESSION_OPT_ERROR_NO_CLOSE_FACE = 4;
    public static final int EXPRESSION_OPT_ERROR_NO_OPEN_FACE = 0;
    public static final int EXPRESSION_OPT_REQUEST_TIME_OUT = 3000502;
    public static final int EXPRESSION_OPT_SOURCE_ERROR = 3000400;
    public static final int EXPRESSION_OPT_SUCCESS = 0;
    public static final int EXPRESSION_OP_STATE_NON = -1;
    public static final int EXPRESSION_OP_STATE_OFF = 0;
    public static final int EXPRESSION_OP_STATE_ON = 1;
    @NotNull
    public static final GroupPhotoConstant INSTANCE = new GroupPhotoConstant();

    @NotNull
    public static final String KEY_SUPPORT_EXPRESSION_OPT = "key_support_expression";

    @NotNull
    public static final String MODEL_NAME = "GroupPhoto";
    public static final int RESOLUTION_OP_STATE_NON = -1;
    public static final int RESOLUTION_OP_STATE_OFF = 0;
    public static final int RESOLUTION_OP_STATE_ON = 1;

    @Retention(RetentionPolicy.SOURCE)
    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    public @interface ExpressionOptStateCode {
    }

    @Retention(RetentionPolicy.SOURCE)
    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    public @interface OptimizedStateCode {
    }
}
