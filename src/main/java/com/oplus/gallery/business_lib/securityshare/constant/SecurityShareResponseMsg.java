/*
 * Declares the string result messages of a security share operation, plus a source-retained
 * annotation for fields, methods and parameters meant to hold one of them. Each message is defined
 * twice with the same text, once on the annotation interface and once on its nested Companion
 * holder.
 */
package com.oplus.gallery.business_lib.securityshare.constant;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;
import kotlin.annotation.MustBeDocumented;

import org.jetbrains.annotations.NotNull;

/**
 * Retention is SOURCE for both Java and Kotlin, so the annotation only guides lint and the IDE; it
 * is absent from class files and checks nothing at runtime.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@kotlin.annotation.Target(allowedTargets = {
        AnnotationTarget.VALUE_PARAMETER,
        AnnotationTarget.FIELD,
        AnnotationTarget.FUNCTION})
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@MustBeDocumented
public @interface SecurityShareResponseMsg {
    @SuppressWarnings("WeakerAccess")
    final class Companion {
        @NotNull
        public static final String SECURITY_SHARE_SUCCESS = "security_share_success";

        @NotNull
        public static final String SECURITY_SHARE_OTHER_ERROR = "security_share_other_error";

        @NotNull
        public static final String SECURITY_SHARE_EXIF_ERROR = "security_share_exif_error";

        @NotNull
        public static final String SECURITY_SHARE_CACHE_ERROR = "security_share_cache_error";

        @NotNull
        public static final String SECURITY_SHARE_NO_NEED_DO = "security_share_no_need_do";

        public static final Companion INSTANCE = new Companion();
    }

    // Interface fields are implicitly public static final, so this is one shared reference to the
    // single Companion instance.
    @NotNull
    Companion companion = Companion.INSTANCE;

    // These literals are separate from the Companion's, so each pair must keep exactly the same
    // text or callers comparing with equals will disagree.
    @SecurityShareResponseMsg
    @NotNull
    String SECURITY_SHARE_SUCCESS = "security_share_success";

    @SecurityShareResponseMsg
    @NotNull
    String SECURITY_SHARE_OTHER_ERROR = "security_share_other_error";

    @SecurityShareResponseMsg
    @NotNull
    String SECURITY_SHARE_EXIF_ERROR = "security_share_exif_error";

    @SecurityShareResponseMsg
    @NotNull
    String SECURITY_SHARE_CACHE_ERROR = "security_share_cache_error";

    @SecurityShareResponseMsg
    @NotNull
    String SECURITY_SHARE_NO_NEED_DO = "security_share_no_need_do";
}
