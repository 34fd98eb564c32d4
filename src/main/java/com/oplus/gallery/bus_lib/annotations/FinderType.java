/*
 * Source-only int constant set that names two method-finder kinds, 0 and 1, for marking int
 * values; Companion repeats the same values behind a singleton instance.
 */
package com.oplus.gallery.bus_lib.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;

@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(kotlin.annotation.AnnotationRetention.SOURCE)
public @interface FinderType {
    int CLASS_METHOD_FINDER = 0;
    int CLASS_ALL_METHOD_FINDER = 1;

    @NotNull
    Companion companion = Companion.INSTANCE;

    final class Companion {
        public static final int CLASS_METHOD_FINDER = 0;
        public static final int CLASS_ALL_METHOD_FINDER = 1;
        public static final Companion INSTANCE = new Companion();
    }
}
