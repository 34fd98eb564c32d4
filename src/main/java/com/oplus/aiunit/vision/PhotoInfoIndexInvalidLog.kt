/*
 * Builds a log message reporting an invalid index when looking up a photo info loader.
 */
package com.oplus.aiunit.vision

class PhotoInfoIndexInvalidLog(private val index: Int) : () -> String? {
    override fun invoke(): String? {
        return "[getPhotoInfoLoaderByIndex] index is invalid, index=$index"
    }
}
