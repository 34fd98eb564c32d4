/*
 * Supplies a deferred log message reporting the createThumbnailsSink argument count.
 */
package com.oplus.aiunit.vision

class CreateThumbnailsSinkLog(private val argSize: Int) : () -> String? {
    override fun invoke(): String? {
        return "createThumbnailsSink: argSize = $argSize"
    }
}
