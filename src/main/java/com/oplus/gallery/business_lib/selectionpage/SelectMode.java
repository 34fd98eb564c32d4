/*
 * Defines the selection page modes, 0 for selection with tabs and 1 for album-only selection, with
 * a source-retained annotation marking ints meant to hold them.
 */
package com.oplus.gallery.business_lib.selectionpage;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

import org.jetbrains.annotations.NotNull;

/**
 * 选择模式
 */
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@Retention(RetentionPolicy.SOURCE)
@SuppressWarnings("UnnecessaryInterfaceModifier")
public @interface SelectMode {
    /**
     * These literals duplicate the interface constants below, so both sets must change together.
     */
    @SuppressWarnings("WeakerAccess")
    final class Companion {
        public static final int SELECT_TAB = 0;
        public static final int SELECT_ALBUM_ONLY = 1;
        public static final Companion INSTANCE = new Companion();
    }

    @NotNull
    Companion companion = Companion.INSTANCE;

    /**
     * 带tab的选择模式
     */
    @SelectMode
    int SELECT_TAB = 0;

    /**
     * 仅选择相册的模式
     */
    @SelectMode
    int SELECT_ALBUM_ONLY = 1;

}
