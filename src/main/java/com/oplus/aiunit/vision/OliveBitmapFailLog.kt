/*
 * Returns one constant message, for logging a failed Olive thumbnail bitmap load.
 */
package com.oplus.aiunit.vision

object OliveBitmapFailLog : () -> String? {
    override fun invoke(): String? {
        return "[loadOliveThumbnailBitmap] failed to get bitmap."
    }
}
