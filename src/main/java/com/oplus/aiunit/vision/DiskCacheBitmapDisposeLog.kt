/*
 * Supplies a fixed message for a null disposed disk-cache bitmap.
 */
package com.oplus.aiunit.vision

object DiskCacheBitmapDisposeLog : () -> String {
    override fun invoke(): String = "[getDiskCacheBitmapDispose] disposedBitmap is null"
}
