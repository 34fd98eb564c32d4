/*
 * Source-only marker for int event codes: it is dropped at compile time, so no runtime check
 * exists.
 */
package com.oplus.gallery.foundation.database.trigger.monitor;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
public @interface TableEvent {
}
