/*
 * Lazily formats the line for a key whose segment cache metadata is null.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class SegmentCacheNullLog(
    private val key: String,
) : Lambda<String>(0), Function0<String> {
    override fun invoke(): String = "get: " + "key=" + key + ", cacheData is null"
}
