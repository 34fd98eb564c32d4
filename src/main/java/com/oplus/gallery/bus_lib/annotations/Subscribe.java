/*
 * Marks subscriber methods and is kept at run time so it can be read by reflection; it picks a
 * ThreadType, CURRENT by default, and whether sticky delivery is accepted, off by default.
 */
package com.oplus.gallery.bus_lib.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@kotlin.annotation.Retention(kotlin.annotation.AnnotationRetention.RUNTIME)
@kotlin.annotation.Target(allowedTargets = kotlin.annotation.AnnotationTarget.FUNCTION)
public @interface Subscribe {
    @ThreadType
    int threadType() default ThreadType.Companion.CURRENT;

    boolean supportSticky() default false;
}
