/*
 * Defines the selection data source types image 0, video 1, all 2, memories 3 and widget 4, plus a
 * source-only annotation marking ints meant to hold them.
 */
package com.oplus.gallery.business_lib.selectionpage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

import org.jetbrains.annotations.NotNull;

/**
 * 选择数据源类型。
 */
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@Retention(RetentionPolicy.SOURCE)
@SuppressWarnings("UnnecessaryInterfaceModifier")
public @interface SelectType {
    @SuppressWarnings("WeakerAccess")
    final class Constants {
        public static final int IMAGE = 0;
        public static final int VIDEO = 1;
        public static final int ALL = 2;
        public static final int MEMORIES = 3;
        public static final int WIDGET = 4;
        public static final Constants INSTANCE = new Constants();
    }
    @NotNull
    Constants selectType = Constants.INSTANCE;

    /**
     * Each interface constant reads its value from Constants, so every number is defined in one
     * place only.
     */
    @SelectType
    int IMAGE = Constants.IMAGE;
    @SelectType
    int VIDEO = Constants.VIDEO;
    @SelectType
    int ALL = Constants.ALL;
    @SelectType
    int MEMORIES = Constants.MEMORIES;
    @SuppressWarnings("unused")
    @SelectType
    int WIDGET = Constants.WIDGET;
}
