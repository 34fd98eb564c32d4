/*
 * Supplies the fixed log text for a disk cache dispose without mediaItem.
 */
package com.oplus.aiunit.vision

object DiskCacheDisposeLog : () -> String? {
    override fun invoke(): String? = "[getDiskCacheBitmapDispose] mediaItem is null"
}
