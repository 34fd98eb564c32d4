package com.oplus.aiunit.vision

/**
 * Log message for a missing disposed bitmap in the disk cache.
 */
internal object OliveDisposeNullBitmapLog : () -> String {
    /**
     * Stateless, so one shared instance serves every log call.
     */
    override fun invoke() = "[getDiskCacheBitmapForOliveDispose] disposedBitmap is null"
}
