/*
 * Keeps up to 100 recently used pairs of style and style operator, keyed by style source and by
 * whether the request came from camera editing. LruCache evicts the least recently used pair once
 * the limit is passed.
 */
package com.oplus.gallery.framework.abilities.watermarkmaster

import android.util.LruCache
import com.oplus.gallery.framework.abilities.watermark.IWatermarkStyleOperator
import com.oplus.gallery.framework.abilities.watermark.WatermarkStyleSource
import com.oplus.gallery.framework.abilities.watermark.masterstyle.WatermarkMasterStyle
import kotlin.Pair

object WatermarkStyleCache {
    /**
     * The hand-written equals and hashCode let two keys with equal fields reach the same LruCache
     * entry.
     */
    class CacheKey(
        val styleSource: WatermarkStyleSource,
        val isFromCameraEdit: Boolean
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as CacheKey
            if (styleSource != other.styleSource) return false
            return isFromCameraEdit == other.isFromCameraEdit
        }

        override fun hashCode(): Int {
            var result = styleSource.hashCode()
            result = 31 * result + isFromCameraEdit.hashCode()
            return result
        }
    }

    /**
     * With LruCache's default entry size of one, 100 is a count of pairs.
     */
    private val styleCache = LruCache<CacheKey, Pair<WatermarkMasterStyle, IWatermarkStyleOperator>>(100)

    operator fun get(cacheKey: CacheKey): Pair<WatermarkMasterStyle, IWatermarkStyleOperator>? =
        styleCache[cacheKey]

    fun put(cacheKey: CacheKey,
            styleOperator: Pair<WatermarkMasterStyle, IWatermarkStyleOperator>) {
        styleCache.put(cacheKey, styleOperator)
    }

    fun clear() {
        styleCache.evictAll()
    }
}
