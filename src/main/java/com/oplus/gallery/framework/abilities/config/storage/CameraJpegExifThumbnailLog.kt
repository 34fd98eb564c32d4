/*
 * Formats the captured camera JPEG EXIF thumbnail support flag as a log message on each call.
 */
package com.oplus.gallery.framework.abilities.config.storage

internal class CameraJpegExifThumbnailLog(private val supported: Boolean) : () -> String? {
    override fun invoke(): String? = "isCameraJpegExifThumbnailSupported:$supported"
}
