/*
 * Defines the integer save result codes 0 to 3 (success, no space, dimension too large, other
 * error) as a source-retained annotation, so it is discarded after compilation and serves only
 * compile-time checks.
 */
package com.oplus.gallery.photoeditor.editingvvm.output;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

import org.jetbrains.annotations.NotNull;

/**
 * 保存结果码
 */
@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
public @interface ResultCode {

    /**
     * Kotlin-style companion holding the same four codes, reachable through the shared instance or
     * the interface's companion field.
     */
    final class Companion {
        public static final int SAVE_SUCCESS = 0;

        public static final int SAVE_FAILED_NO_SPACE = 1;

        public static final int SAVE_FAILED_DIMENSION_TOO_LARGE = 2;

        public static final int SAVE_FAILED_ERROR = 3;

        public static final ResultCode.Companion instance = new ResultCode.Companion();
    }

    @NotNull
    Companion companion = Companion.instance;

    /**
     * These interface constants repeat the Companion values; change both sets together to keep
     * them in step.
     */
    int SAVE_SUCCESS = 0;

    int SAVE_FAILED_NO_SPACE = 1;

    int SAVE_FAILED_DIMENSION_TOO_LARGE = 2;

    int SAVE_FAILED_ERROR = 3;
}
