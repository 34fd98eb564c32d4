/*
 * Supplies a fixed log line for when the disk cache bitmap is null.
 */
package com.oplus.aiunit.vision

public object DiskCacheNullBitmapLog : () -> String? {
    override public operator fun invoke(): String? {
        return "[getDiskCacheBitmapDispose] cacheBitmap is null"
    }
}
