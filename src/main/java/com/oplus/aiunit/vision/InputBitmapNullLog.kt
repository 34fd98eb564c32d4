/*
 * Singleton supplying a fixed log message used when the thumbnail loader is null.
 */
package com.oplus.aiunit.vision

object InputBitmapNullLog : () -> String? {
    override fun invoke(): String? {
        return "[getInputBitmap], null for thumbnail loader is null"
    }
}
