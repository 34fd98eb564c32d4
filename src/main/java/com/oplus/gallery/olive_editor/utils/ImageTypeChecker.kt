package com.oplus.gallery.olive_editor.utils

import android.content.Context
import android.net.Uri

/**
 * Checker to determine whether the uri or path point to a image. And for now we only concern jpeg.
 */
object ImageTypeChecker {

    /**
     * Suffixes for isJpegPath. The comparison is case-sensitive, so every spelling to accept must
     * be listed.
     */
    @JvmField
    val JPEG_EXTENSIONS = arrayListOf(
        "jpeg",
        "jpg",
        "JPEG",
        "JPG",
    )

    /**
     * To check whether uri is point to a jpeg image.
     */
    @JvmStatic
    fun isJpegUri(context: Context, uri: Uri): Boolean =
        context.contentResolver.getType(uri)?.let { "image/jpeg".endsWith(it) } == true

    /**
     * To check whether filePath is point to a jpeg image.
     */
    @JvmStatic
    fun isJpegPath(filePath: String): Boolean = JPEG_EXTENSIONS.any {
        filePath.endsWith(it)
    }

}
