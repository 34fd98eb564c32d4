/*
 * Pairs in-memory content with its last access time and the size read when created.
 */
package com.oplus.gallery.framework.editingability.cache.ramcache

import com.oplus.gallery.framework.editingability.cache.ICacheable

internal data class RamRecord(val content: ICacheable, var lastAccessTimeInMs: Long, val size: Int = content.getContentSize())
