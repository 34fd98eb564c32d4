package com.oplus.aiunit.vision

/**
 * Log text with the raw KEY_SAVE_TAG_FLAGS value, printed as a decimal integer.
 */
class ExifSaveTagFlagsLog(val tagFlags: Int) : () -> String? {
    override fun invoke(): String = StringBuilder("run, exifEntry KEY_SAVE_TAG_FLAGS=")
        .append(tagFlags)
        .toString()
}
