/*
 * Declares the integer status codes of a security share result and a source-retained annotation
 * restricting ints to them. Success is 1, error 2, cancel 3 and no need to execute 4, each defined
 * both on the interface and on its Companion holder.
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

@Documented
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER})
@kotlin.annotation.Target(allowedTargets = {
        AnnotationTarget.VALUE_PARAMETER,
        AnnotationTarget.FIELD,
        AnnotationTarget.FUNCTION})
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@MustBeDocumented
public @interface SecurityShareResponseStatus {
    @SuppressWarnings("WeakerAccess")
    final class Companion {
        /**
         * Codes start at 1, so 0 is not one of the statuses; these literals must stay equal to the
         * interface copies below.
         */
        public static final int SECURITY_SHARE_SUCCESS = 1;
        public static final int SECURITY_SHARE_ERROR = 2;
        public static final int SECURITY_CANCEL = 3;
        public static final int SECURITY_NO_NEED_EXECUTE = 4;
        public static final Companion INSTANCE = new Companion();
    }

    @NotNull
    Companion companion = Companion.INSTANCE;

    @SecurityShareResponseStatus
    int SECURITY_SHARE_SUCCESS = 1;
    @SecurityShareResponseStatus
    int SECURITY_SHARE_ERROR = 2;
    @SecurityShareResponseStatus
    int SECURITY_CANCEL = 3;
    @SecurityShareResponseStatus
    int SECURITY_NO_NEED_EXECUTE = 4;
}
