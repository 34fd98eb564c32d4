/*
 * Base for cached content: it holds the key, a bitmask of allowed cache types, dimensions and
 * size, and defaults to no bitmap, no byte array, and file save and load that do nothing but
 * report success.
 */
package com.oplus.gallery.framework.editingability.cache

import android.graphics.Bitmap
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.framework.editingability.util.debug

internal abstract class BaseContent(
    override val key: String,
    override val supportCache: Int,
    override val width: Int,
    override val height: Int,
    override val size: Int
) : ICacheable, IContent {
    abstract val tag: String

    override fun supportCache(supportType: Int): Boolean {
        // Infix and binds tighter than !=, so the types are masked first; e.g. supportCache 0x1
        // with supportType 0x2 gives 0, so false.
        val isSupport = supportType and supportCache != 0
        if (!isSupport) {
            GLog.debug(tag) {
                "supportCache, not support cache type: $supportType"
            }
        }
        return isSupport
    }

    override val bitmap: Bitmap?
        get() = null

    override val byteArray: ByteArray?
        get() = null

    override fun saveContentToFile(filePath: String): Boolean {
        // do nothing
        return true
    }

    override fun loadContentFromFile(filePath: String): Boolean {
        // do nothing
        return true
    }
}
