/*
 * Lazily formats a segment cache hit line from the key, the cached metadata and the mask array.
 */
package com.oplus.gallery.photoeditor.editingvvm.eliminate

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class SegmentCacheHitLog(
    private val key: String,
    private val cacheData: EliminateVM.SegmentCache.SegmentMetadata,
    private val segmentMaskArray: ByteArray?,
    private val time: Long,
) : Lambda<String>(0), Function0<String> {
    /**
     * The cost is measured at invoke time from the captured start time, so time 1000 with the
     * clock at 1045 reports cost=45ms; the ByteArray prints through its default toString, not its
     * bytes.
     */
    override fun invoke(): String =
        "get: " +
            "key=" + key +
            ", found" +
            ", cacheData = " + cacheData +
            ", segmentMaskArray = " + segmentMaskArray +
            ", cost=" + (System.currentTimeMillis() - time) + "ms"
}
