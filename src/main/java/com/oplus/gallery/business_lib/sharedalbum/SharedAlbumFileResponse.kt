package com.oplus.gallery.business_lib.sharedalbum

import androidx.annotation.Keep
import java.io.Serializable

/**
 * Represents a file.
 *
 * @property userId User's ID
 * @property fileId The file ID
 * @property filePath The file path
 * @property globalId The global ID
 * @property type The file type
 * @property orientation The orientation
 */
@Keep
data class SharedAlbumFileResponse(
    var userId: String?,
    var fileId: String?,
    var filePath: String?,
    var globalId: String?,
    var type: Int,
    var orientation: Int
) : Serializable {
    companion object {
        /**
         * Values stored in SharedAlbumEntity.type. Cursor media_type 3 becomes TYPE_VIDEO,
         * anything else TYPE_IMAGE.
         */
        const val TYPE_VIDEO = 103
        const val TYPE_IMAGE = 101
        /**
         * Kept fixed so serialized instances stay compatible.
         */
        private const val serialVersionUID = 1L
    }
}
