/*
 * Lazily formats the put line that names the segment cache key being written.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import kotlin.jvm.internal.Lambda

internal class SegmentCachePutLog(
    private val key: String,
) : Lambda<String>(0), Function0<String> {
    override fun invoke(): String = "put: " + "key=" + key
}
