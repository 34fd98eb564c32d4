/*
 * Source-only int constant set for the thread choice, CURRENT 0, MAIN 1 and THREAD 2, used on ints
 * such as Subscribe.threadType; Companion repeats the values behind a singleton.
 */
package com.oplus.gallery.bus_lib.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;

@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(kotlin.annotation.AnnotationRetention.SOURCE)
public @interface ThreadType {
    int CURRENT = 0;
    int MAIN = 1;
    int THREAD = 2;

    @NotNull
    Companion companion = Companion.INSTANCE;

    final class Companion {
        public static final int CURRENT = 0;
        public static final int MAIN = 1;
        public static final int THREAD = 2;
        public static final Companion INSTANCE = new Companion();
    }
}
