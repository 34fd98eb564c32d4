/*
 * Reverse-geocoding match levels, ordered from country (0) to street number (6), where a higher
 * number means finer detail. Source retention means the annotation leaves nothing in compiled
 * classes. Companion repeats the same values so that Kotlin-style Companion access resolves to
 * identical numbers.
 */
package com.oplus.gallery.business_lib.model.data.location.api;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

import org.jetbrains.annotations.NotNull;

@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
public @interface MatchLevel {
    int MATCH_COUNTRY = 0;
    int MATCH_PROVINCE = 1;
    int MATCH_SUB_PROVINCE = 2;
    int MATCH_CITY = 3;
    int MATCH_DISTRICT = 4;
    int MATCH_STREET = 5;
    int MATCH_STREET_NO = 6;

    @NotNull
    Companion Companion = MatchLevel.Companion.INSTANCE;

    public static final class Companion {
        public static final Companion INSTANCE = new Companion();
        public static final int MATCH_COUNTRY = 0;
        public static final int MATCH_PROVINCE = 1;
        public static final int MATCH_SUB_PROVINCE = 2;
        public static final int MATCH_CITY = 3;
        public static final int MATCH_DISTRICT = 4;
        public static final int MATCH_STREET = 5;
        public static final int MATCH_STREET_NO = 6;
    }
}
