/*
 * Static facade over MediaFile for looking up a file type by path or MIME type and for checking
 * type categories; each method passes its arguments through unchanged, and @JvmStatic lets Java
 * call them as static methods.
 */
package com.oplus.gallery.addon.media

import com.heytap.addon.media.MediaFile

object MediaFileWrapper {

    @JvmStatic
    fun getFileType(path: String): MediaFileTypeWrapper? {
        // A null result from MediaFile stays null; any other result is wrapped.
        return MediaFile.getFileType(path)?.let { mediaFileType -> MediaFileTypeWrapper(mediaFileType) }
    }

    @JvmStatic
    fun getFileTypeForMimeType(mimeType: String): Int {
        return MediaFile.getFileTypeForMimeType(mimeType)
    }

    @JvmStatic
    fun getMimeTypeForFile(url: String): String {
        return MediaFile.getMimeTypeForFile(url)
    }

    @JvmStatic
    fun isAudioFileType(fileType: Int): Boolean {
        return MediaFile.isAudioFileType(fileType)
    }

    @JvmStatic
    fun isDrmFileType(fileType: Int): Boolean {
        return MediaFile.isDrmFileType(fileType)
    }

    @JvmStatic
    fun isImageFileType(fileType: Int): Boolean {
        return MediaFile.isImageFileType(fileType)
    }

    @JvmStatic
    fun isVideoFileType(fileType: Int): Boolean {
        return MediaFile.isVideoFileType(fileType)
    }
}
