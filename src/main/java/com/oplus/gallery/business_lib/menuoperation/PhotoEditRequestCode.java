/*
 * Empty marker annotation kept only in source for both Java and Kotlin, so nothing can read it at
 * run time.
 */
package com.oplus.gallery.business_lib.menuoperation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@Retention(RetentionPolicy.SOURCE)
public @interface PhotoEditRequestCode {
}
