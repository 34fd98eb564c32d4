/*
 * A marker annotation with no members, kept only in source for Java and Kotlin.
 */
package com.oplus.gallery.framework.abilities.album;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.annotation.AnnotationRetention;

@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@Retention(RetentionPolicy.SOURCE)
public @interface AlbumSetSyncEndType {
}
