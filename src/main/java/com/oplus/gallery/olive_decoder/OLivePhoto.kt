package com.oplus.gallery.olive_decoder

import java.io.ByteArrayInputStream
import java.io.InputStream

/**
 * A decoded live photo: when its cover and its primary photo were taken in the video, and where
 * the video sits in the file.
 */
data class OLivePhoto(
    var coverTimeInUs: Long,
    val primaryPhotoTimeInUs: Long,
    val microVideo: MicroVideo?,
    val images: List<OLiveImage>? = null,
    /** Who wrote the live photo's video (the XMP MotionPhotoOwner), null when the file names none. */
    val oLivePhotoOwner: String? = null
)

/**
 * An image stored in a live photo before its video (the primary image first): its bytes from
 * offset to offset + size of the file.
 */
data class OLiveImage(val offset: Long, val size: Long)

/**
 * The video of a live photo: its bytes from offset to offset + length of the file, its mime type
 * and the part of it that plays (null when the whole video plays).
 */
data class MicroVideo(
    val offset: Long,
    val length: Long,
    val mime: String?,
    val videoStartUs: Long? = null,
    val videoEndUs: Long? = null
) {
    /**
     * The video's own length, without data appended after it: [length] as the decoder builds it.
     */
    val realLength: Long get() = length

    /**
     * The video's bytes read from a stream of the whole file positioned at its start.
     */
    fun getVideoStream(fileStream: InputStream): InputStream {
        var skipped = 0L
        while (skipped < offset) {
            val count = fileStream.skip(offset - skipped)
            if (count <= 0) break
            skipped += count
        }
        val bytes = ByteArray(length.toInt())
        var read = 0
        while (read < bytes.size) {
            val count = fileStream.read(bytes, read, bytes.size - read)
            if (count == -1) break
            read += count
        }
        return ByteArrayInputStream(bytes, 0, read)
    }
}
