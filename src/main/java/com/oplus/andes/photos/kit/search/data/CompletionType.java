/*
 * Declares the integer codes for query completion entity types, running from 0 for default to 7
 * for memories album. It is an annotation kept only in source, for both Java and Kotlin. The
 * Companion class repeats the same values, and both sets must stay identical.
 */
package com.oplus.andes.photos.kit.search.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

import org.jetbrains.annotations.NotNull;

/**
 * Query completion type
 * */
@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
public @interface CompletionType {
    /**
     * Query completion type(int)
     * */
    int TYPE_DEFAULT = 0;
    int TYPE_DATETIME = 1;
    int TYPE_FESTIVAL = 2;
    int TYPE_LOCATION = 3;
    int TYPE_LABEL = 4;
    int TYPE_PERSON = 5;
    int TYPE_ALBUM = 6;
    int TYPE_MEMORIES_ALBUM = 7;

    /**
     * A single shared instance through which Kotlin-style callers reach the repeated constants.
     */
    @NotNull Companion Companion = new Companion();

    /**
     * Query completion type(int)
     * */
    final class Companion {
        public static final int TYPE_DEFAULT = 0;
        public static final int TYPE_DATETIME = 1;
        public static final int TYPE_FESTIVAL = 2;
        public static final int TYPE_LOCATION = 3;
        public static final int TYPE_LABEL = 4;
        public static final int TYPE_PERSON = 5;
        public static final int TYPE_ALBUM = 6;
        public static final int TYPE_MEMORIES_ALBUM = 7;
    }
}
