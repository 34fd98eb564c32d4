package com.oplus.gallery.videoeditorpage.engine

import com.oplus.gallery.videoeditor.data.VideoSpecification

/**
 * Fits a video's specification (size, frame rate) to what the device's codec of a mime type can
 * encode.
 */
interface ISpecificationStrategy {
    /**
     * Changes specification in place; false when it cannot be encoded.
     */
    fun processSpecification(mimeType: String, specification: VideoSpecification): Boolean
}
