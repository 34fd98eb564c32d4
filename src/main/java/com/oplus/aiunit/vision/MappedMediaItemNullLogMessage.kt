/*
 * Single shared supplier of a log message saying the mapped media item was null.
 */
package com.oplus.aiunit.vision

internal object MappedMediaItemNullLogMessage : () -> String? {
    override fun invoke(): String? {
        return "[getBitmapFromUri] mapped mediaItem is null"
    }
}
