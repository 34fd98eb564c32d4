/*
 * Copies fileType and mimeType out of a MediaFile.MediaFileType once, at construction, into fields
 * that Java reads directly.
 */
package com.oplus.gallery.addon.media

import com.heytap.addon.media.MediaFile

data class MediaFileTypeWrapper(val mediaFileType: MediaFile.MediaFileType) {

    @JvmField
    val fileType: Int = mediaFileType.fileType

    @JvmField
    val mimeType: String = mediaFileType.mimeType

}
