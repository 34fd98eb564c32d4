/*
 * String tags naming four functions (static OCR, pre-classification, detection result and
 * detection tracker), held as constants on a singleton holder.
 */
package com.oplus.supertext.core.utils;

import org.jetbrains.annotations.NotNull;

public final class FunctionTag {

    @NotNull
    public static final FunctionTag INSTANCE = new FunctionTag();

    @NotNull
    public static final String STATIC_OCR = "static_ocr";

    @NotNull
    public static final String PRE_CLASSIFY = "pre_classify";

    @NotNull
    public static final String DETECT_RESULT = "detect_result";

    @NotNull
    public static final String DETECT_TRACKER = "detect_tracker";
}
