/*
 * Pairs a cache type with the space it uses, for space-usage callbacks.
 */
package com.oplus.gallery.framework.editingability.cache

data class CacheUsage(val type: CacheType, var spaceUsed: Long)
