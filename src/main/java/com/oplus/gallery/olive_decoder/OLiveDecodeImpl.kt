package com.oplus.gallery.olive_decoder

import com.oplus.gallery.olive_decoder.jpeg.JpegSpec
import com.oplus.gallery.olive_decoder.jpeg.getPrimaryImageSize
import com.oplus.gallery.olive_decoder.reader.JpegOLiveReader
import com.oplus.gallery.olive_decoder.source.DecodeSource
import com.oplus.gallery.olive_decoder.utils.IOUtils
import com.oplus.gallery.olive_decoder.xmp.PrimaryXmpInfo
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

/**
 * Decodes a JPEG live photo. The primary XMP's container directory lists the parts appended after
 * the primary image in file order, so each part ends where the next one starts and the last one
 * ends the file.
 */
internal class OLiveDecodeImpl(private val source: DecodeSource) : OLiveDecode {
    private val reader = JpegOLiveReader(source)

    private val xmpInfo: PrimaryXmpInfo? by lazy { reader.getPrimaryXmpInfo() }

    override fun decode(): OLivePhoto? {
        val info = xmpInfo ?: return null
        if (!info.isLivePhoto()) return null
        val video = findPart(info, SEMANTIC_MOTION_PHOTO)
        val microVideo = if (video != null) {
            // the directory's length may include data appended after the video; VideoLength does not
            val length = if (info.oLiveVideoLength > 0) info.oLiveVideoLength else video.second.length.toLong()
            MicroVideo(video.first, length, video.second.mimeType, info.motionPhotoVideoStart, info.motionPhotoVideoEnd)
        } else if (info.oLiveVideoLength > 0) {
            MicroVideo(source.getSourceSize() - info.oLiveVideoLength, info.oLiveVideoLength, null,
                info.motionPhotoVideoStart, info.motionPhotoVideoEnd)
        } else {
            null
        }
        return OLivePhoto(info.motionPhotoPresentationTimestampUs, info.motionPhotoPrimaryPresentationTimestampUs, microVideo,
            findImages(), info.motionPhotoOwner)
    }

    /**
     * The images stored before the video and where each sits in the file, counted from its start:
     * the MPF entries (the primary image first, then e.g. its gain map) when the file has them,
     * else the primary image up to its EOI. Null when neither is found.
     */
    private fun findImages(): List<OLiveImage>? {
        val entries = reader.getMpfInfo()?.mpfValue?.mpEntries
        if (!entries.isNullOrEmpty()) {
            // the primary image's entry has offset 0; the others count from the MP endian mark
            val base = reader.getMpEndianOffset().toLong()
            return entries.mapIndexed { index, entry ->
                OLiveImage(if (index == 0) 0L else base + entry.imageDataOffset, entry.imageSize.toLong())
            }
        }
        val sos = reader.getSections()?.lastOrNull { it.marker == JpegSpec.MARKER_SOS } ?: return null
        val primarySize = getPrimaryImageSize(sos, -1L)
        return if (primarySize > 0) listOf(OLiveImage(0L, primarySize)) else null
    }

    /**
     * The offset and item of the first part with this semantic.
     */
    private fun findPart(info: PrimaryXmpInfo, semantic: String): Pair<Long, PrimaryXmpInfo.ContainerItem>? {
        val items = info.containerItems ?: return null
        val index = items.indexOfFirst { it.semantic == semantic }
        if (index < 0) return null
        val tail = items.subList(index, items.size).sumOf { partLength(it) }
        return (source.getSourceSize() - tail) to items[index]
    }

    private fun partLength(item: PrimaryXmpInfo.ContainerItem): Long =
        maxOf(0, item.length).toLong() + maxOf(0, item.padding).toLong()

    private fun readPart(offset: Long, length: Long): InputStream? {
        if ((offset < 0) || (length <= 0)) return null
        val stream = source.getInputStream() ?: return null
        return try {
            MicroVideo(offset, length, null).getVideoStream(stream)
        } finally {
            IOUtils.closeQuietly(stream)
        }
    }

    @Throws(IOException::class)
    override fun exportVideo(outputStream: OutputStream): Boolean {
        val input = getVideoStream() ?: return false
        input.use { it.copyTo(outputStream) }
        outputStream.flush()
        return true
    }

    /**
     * The primary image: the file without the parts appended after it.
     */
    override fun getCoverStream(): InputStream? {
        val items = xmpInfo?.containerItems ?: return source.getInputStream()
        val appended = items.filter { it.semantic != SEMANTIC_PRIMARY }.sumOf { partLength(it) }
        return readPart(0, source.getSourceSize() - appended)
    }

    override fun getOriginalStream(): InputStream? {
        val info = xmpInfo ?: return null
        val original = findPart(info, SEMANTIC_ORIGINAL) ?: return null
        return readPart(original.first, original.second.length.toLong())
    }

    override fun getVideoStream(): InputStream? {
        val video = decode()?.microVideo ?: return null
        return readPart(video.offset, video.length)
    }

    override fun isCoverChanged(): Boolean = xmpInfo?.containerItems?.any { it.semantic == SEMANTIC_ORIGINAL } ?: false

    override fun isLivePhoto(): Boolean = reader.isLivePhoto()

    private companion object {
        const val SEMANTIC_PRIMARY = "Primary"
        const val SEMANTIC_MOTION_PHOTO = "MotionPhoto"
        const val SEMANTIC_ORIGINAL = "Original"
    }
}
