/*
 * Defines the form a selection result is returned in: full file path 0, folder path 1 or file name
 * 2. A source-only annotation marks ints meant to hold one of these.
 */
package com.oplus.gallery.business_lib.selectionpage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

import org.jetbrains.annotations.NotNull;

@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@Retention(RetentionPolicy.SOURCE)
@SuppressWarnings("UnnecessaryInterfaceModifier")
public @interface ResultType {
    @SuppressWarnings("WeakerAccess")
    final class Companion {
        /**
         * These literals duplicate the interface constants below rather than referencing them, so
         * both sets must change together.
         */
        public static final int PATH = 0;
        public static final int DIR_PATH = 1;
        public static final int FILE_NAME = 2;
        public static final Companion INSTANCE = new Companion();
    }

    @NotNull
    Companion companion = Companion.INSTANCE;

    /**
     * 返回完整的文件路径
     */
    @ResultType
    int PATH = 0;

    /**
     * 返回文件夹路径
     */
    @ResultType
    int DIR_PATH = 1;

    /**
     * 返回文件名称
     */
    @ResultType
    int FILE_NAME = 2;
}
