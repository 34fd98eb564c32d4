/*
 * Source-only int constants for how a fragment page is started: ADD (0) puts it over the current
 * page and REPLACE (1) swaps it in. Both annotations keep the type in source only, so it has no
 * runtime presence.
 */
package com.oplus.gallery.basebiz.uikit.fragment.base;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

import org.jetbrains.annotations.NotNull;

/**
 * Fragment页面跳转类型.
 */
@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
public @interface FragmentStartType {
    /**
     * 伴生类.
     */
    final class Companion {
        /**
         * Companion mirrors ADD and REPLACE, so access through the companion yields the same
         * values 0 and 1.
         */
        public static final int ADD = FragmentStartType.ADD;
        public static final int REPLACE = FragmentStartType.REPLACE;
        /**
         * 单例.
         */
        @NotNull
        public static final Companion instance = new Companion();
    }

    /**
     * 伴生实例.
     */
    @NotNull
    Companion companion = Companion.instance;

    /**
     * Add 跳转页面.
     */
    int ADD = 0;

    /**
     * Replace 跳转页面.
     */
    int REPLACE = 1;
}
