/*
 * A marker for classes, kept at runtime, that carries a set of path strings which can be read back
 * through reflection.
 */
package com.oplus.gallery.foundation.arch.router;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;

/**
 * Retention and target are declared for both Java and Kotlin.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
@kotlin.annotation.Retention(AnnotationRetention.RUNTIME)
@kotlin.annotation.Target(allowedTargets = AnnotationTarget.CLASS)
public @interface RegisterImplementer {
    /**
     * No default is given, so every use must supply an array, which may be empty.
     */
    String[] paths();
}
