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
    val microVideo: MicroVideo?
)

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
