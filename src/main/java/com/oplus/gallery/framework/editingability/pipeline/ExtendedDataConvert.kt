/*
 * Casts untyped metadata values to the concrete types the pipeline expects, logging a failure and
 * returning null when a value has another type.
 */
package com.oplus.gallery.framework.editingability.pipeline

import android.graphics.Bitmap
import com.oplus.gallery.addon.graphics.UltraHdrInfo
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.editingability.util.error
import kotlin.Pair

/**
 * 用于数据转换。有些无法通过 Kotlin 的类型而必须通过强转的情况放到这里来做。
 */
internal object ExtendedDataConvert {

    /**
     * [parseLocalHdrInfo] 以 [ByteArray] 的类型形式返回 [data]。
     */
    fun parseLocalHdrInfo(data: Any): ByteArray? {
        // Safe cast, so a wrong type yields null instead of throwing ClassCastException.
        val localHdrInfo = data as? ByteArray
        if (localHdrInfo == null) {
            GLog.error("Pipe#AssetMetadataAccessor") {
                "parseLocalHdrInfo, failed. data.class:${data::class}"
            }
        }
        return localHdrInfo
    }

    /**
     * [parseUltraHdrInfo] 以 [Pair] 的类型形式返回 [data]。
     */
    @Suppress("UNCHECKED_CAST")
    fun parseUltraHdrInfo(data: Any): Pair<Bitmap, UltraHdrInfo>? {
        // Type arguments are erased at runtime, so this only checks that data is a Pair; the
        // element types are checked only when the elements are read.
        val ultraHdrInfo = data as? Pair<Bitmap, UltraHdrInfo>
        if (ultraHdrInfo == null) {
            GLog.error("Pipe#AssetMetadataAccessor") {
                "parseUltraHdrInfo, failed. data.class:${data::class}"
            }
        }
        return ultraHdrInfo
    }
}
