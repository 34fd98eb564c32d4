/*
 * Fixed error message used when the file can't be opened to check restore support.
 */
package com.oplus.aiunit.vision

object OLivePhotoOpenFailedLog : () -> String? {
    override fun invoke(): String? =
        "[decodeOlivePhoto] open filePath failed, cannot judge whether support restore original or not."
}
