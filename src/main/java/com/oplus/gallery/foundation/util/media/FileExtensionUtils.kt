package com.oplus.gallery.foundation.util.media

import java.util.Locale

/**
 * Tells the image format of a file from the extension of its path, case-insensitively
 * ("/DCIM/Camera/IMG_1.JPG" is a jpg). A null or extension-less path is of no format.
 */
object FileExtensionUtils {
    private val JPG_EXTENSIONS = setOf("jpg", "jpeg")
    private val HEIF_EXTENSIONS = setOf("heic", "heif")
    private val DNG_EXTENSIONS = setOf("dng")

    @JvmStatic
    fun isJpg(path: String?): Boolean = getExtension(path) in JPG_EXTENSIONS

    @JvmStatic
    fun isHeif(path: String?): Boolean = getExtension(path) in HEIF_EXTENSIONS

    @JvmStatic
    fun isDng(path: String?): Boolean = getExtension(path) in DNG_EXTENSIONS

    private fun getExtension(path: String?): String? {
        if (path.isNullOrEmpty()) return null
        val dotIndex = path.lastIndexOf('.')
        if ((dotIndex < 0) || (dotIndex < path.lastIndexOf('/'))) return null
        return path.substring(dotIndex + 1).lowercase(Locale.ROOT)
    }
}
