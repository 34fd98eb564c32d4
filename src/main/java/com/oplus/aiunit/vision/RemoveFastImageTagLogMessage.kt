/*
 * Supplier that returns one fixed log message about a missing EXIF entry.
 */
package com.oplus.aiunit.vision

object RemoveFastImageTagLogMessage : () -> String? {
    override fun invoke(): String? = "<removeFastImageTagFlag> exifEntry not exits or get exifEntry failed! return false!"
}
