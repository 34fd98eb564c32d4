/*
 * Holds a disk-cached item with its access time, file path and byte size.
 */
package com.oplus.gallery.framework.editingability.cache.diskcache

import com.oplus.gallery.framework.editingability.cache.ICacheable
import java.io.File

internal data class DiskRecord(val content: ICacheable, var lastAccessTimeInMs: Long, val filePath: String = "", val size: Int = File(filePath).length().toInt())
