/*
 * Supplies a fixed log message for when the source file's EXIF entry is null.
 */
package com.oplus.aiunit.vision

object ExifNullMessage : () -> String? {
    override fun invoke(): String = "<migrateExifData> get source file exifEntry null! maybe it's a quick image!"
}
