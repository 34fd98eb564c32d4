@file:JvmName("EmptySinkExt")

package com.oplus.gallery.framework.abilities.editing.sink

/**
 * The Kotlin form of [EmptySinkKt.emptySink]: a new empty output point.
 */
fun emptySink(): IAvSink = EmptySinkKt.emptySink()
