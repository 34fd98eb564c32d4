package com.oplus.gallery.framework.editingability.cache.control

import com.oplus.gallery.framework.editingability.cache.CacheType
import com.oplus.gallery.framework.editingability.cache.ICacheable

interface IContentCache {

    val cacheCount: Int

    /**
     * Size is a long, unlike the int count, so totals past the int range still fit.
     */
    val cacheSize: Long

    val cacheType: CacheType

    /**
     * These counters are plain ints with public setters, so any holder can reset them and long
     * runs can overflow.
     */
    var totalAccessCount: Int

    var hitCount: Int

    var hitBreakCacheCount: Int

    fun getContent(key: String): ICacheable?

    fun putContent(key: String, content: ICacheable)

    fun removeContent(key: String, recycleImmediately: Boolean)

    fun trimOldestCache(maxCount: Int, maxSize: Int): Int

    fun removeAllContent()

    fun hasContent(key: String): Boolean
}
