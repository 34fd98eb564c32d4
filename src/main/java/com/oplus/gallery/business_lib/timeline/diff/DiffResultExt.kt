@file:JvmName("DiffResultExt")

package com.oplus.gallery.business_lib.timeline.diff

/**
 * The Kotlin form of [DiffResultKt.isNullOrEmpty].
 */
fun DiffResult?.isNullOrEmpty(): Boolean = DiffResultKt.isNullOrEmpty(this)
