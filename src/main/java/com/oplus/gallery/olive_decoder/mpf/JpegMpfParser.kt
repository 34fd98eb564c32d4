/*
 * Decodes an MPF section of JPEG data into an MpfInfo. It checks the 4-byte identifier, reads the
 * byte-order marker and first-IFD offset into the header, walks the index IFD's 12-byte tag
 * entries until it meets an unrecognized tag, then reads the 16-byte MP entries located through
 * the entry offset. Every multi-byte value is decoded with the byte order taken from the marker.
 * Length checks before each read make truncated input return null rather than throw.
 */
package com.oplus.gallery.olive_decoder.mpf

import com.oplus.gallery.olive_decoder.utils.swapTwoByte
import com.oplus.gallery.olive_decoder.utils.toInt
import com.oplus.gallery.olive_decoder.utils.toShort
import com.oplus.gallery.olive_decoder.utils.toString

import java.nio.ByteBuffer
import java.nio.ByteOrder

object JpegMpfParser {
    /**
     * Check whether the input byte array is an MPF section
     *
     * @param data a section of JPEG data
     * @return true if the section identifier correct
     */
    fun isMpfSection(data: ByteArray): Boolean {
        // Fewer than 4 bytes cannot hold the identifier, and the copy below would otherwise
        // overrun.
        if (data.size < 4) {
            return false
        }
        val byteSection = ByteArray(4)
        System.arraycopy(data, 0, byteSection, 0, 4)
        return byteSection.contentEquals(MpfSpec.IDENTIFIER_MPF_BYTE_ARRAY)
    }

    /**
     * Expects byteArray to start with the MPF identifier; returns null when it does not, or when
     * any required field or the entry table lies past the end.
     */
    fun parseFromBuffer(byteArray: ByteArray): MpfInfo? {
        if (!isMpfSection(byteArray)) return null
        val mpfInfo = MpfInfo()
        // Index 0 of this buffer is the byte after the identifier, so MPF offsets are measured
        // from the byte-order marker.
        val buffer: ByteBuffer = ByteBuffer.wrap(byteArray.sliceArray(4 until byteArray.size))
        // Ten bytes cover the 4-byte order marker, the 4-byte first-IFD offset and the 2-byte IFD
        // count read next.
        if (buffer.remaining() < 10) return null
        val byteArrayTmp = ByteArray(4)
        buffer[byteArrayTmp, 0, 4]
        // A marker matching neither constant leaves ByteBuffer's default big-endian order in
        // place.
        when {
            byteArrayTmp.contentEquals(MpfSpec.LITTLE_ENDIAN_BYTE_ARRAY) -> {
                buffer.order(ByteOrder.LITTLE_ENDIAN)
            }
            byteArrayTmp.contentEquals(MpfSpec.BIG_ENDIAN_BYTE_ARRAY) -> {
                buffer.order(ByteOrder.BIG_ENDIAN)
            }
        }
        val byteBuffer4 = ByteArray(4)
        buffer[byteBuffer4, 0, 4]
        val offsetOfFirstIfd = byteBuffer4.toInt(buffer.order() == ByteOrder.LITTLE_ENDIAN)
        mpfInfo.mpfHeader =
            mpfInfo.MPFHeader(buffer.order(), offsetOfFirstIfd)

        val indexIFD = mpfInfo.MPFIndexIFD()
        // totalLen counts IFD bytes as if the IFD began at offsetOfFirstIfd; it is used later to
        // turn entryOffset into a position in this buffer.
        var totalLen = offsetOfFirstIfd.toLong() + 2 // offset of the first IFD plus the 2-byte count
        // Read in the buffer's order; the loop below stops on an unknown tag, not on this count.
        val countIfd = buffer.short
        indexIFD.count = countIfd
        var entryOffset = 0
        var numberOfImages = 0
        // read tags until the first one that is not a known MPF tag
        while (true) {
            if (buffer.remaining() < 2) return null
            var byteBufferTag = ByteArray(2)
            buffer[byteBufferTag, 0, 2]
            totalLen += 2
            if (buffer.order() == ByteOrder.LITTLE_ENDIAN)
                // Tag constants are compared in big-endian byte order, so little-endian tags are
                // swapped first.
                byteBufferTag = byteBufferTag.swapTwoByte()
            val isKnownTag = byteBufferTag.contentEquals(MpfSpec.TAG_MP_FORMAT_VERSION_NUMBER) ||
                byteBufferTag.contentEquals(MpfSpec.TAG_MP_NUM_OF_IMAGES) ||
                byteBufferTag.contentEquals(MpfSpec.TAG_MP_ENTRY) ||
                byteBufferTag.contentEquals(MpfSpec.TAG_MP_INDIVIDUAL_IMAGE_UNIQUE_ID_LIST) ||
                byteBufferTag.contentEquals(MpfSpec.TAG_MP_TOTAL_NUMBER_OF_CAPTURED_FRAMES)
            // A known tag is followed by the rest of a 12-byte IFD entry: 2 type, 4 count and 4
            // value bytes, with the value at indexes 6..9.
            if (isKnownTag && buffer.remaining() < 10) return null
            when {
                byteBufferTag.contentEquals(MpfSpec.TAG_MP_FORMAT_VERSION_NUMBER) -> {
                    val byteBuffer10 = ByteArray(10)
                    buffer[byteBuffer10, 0, 10]
                    totalLen += 10
                    // The version is the four ASCII characters stored in the value field.
                    indexIFD.version =
                        byteBuffer10.toString(6, 4, Charsets.US_ASCII)
                }
                byteBufferTag.contentEquals(MpfSpec.TAG_MP_NUM_OF_IMAGES) -> {
                    val byteBuffer10 = ByteArray(10)
                    buffer[byteBuffer10, 0, 10]
                    totalLen += 10
                    numberOfImages =
                        byteBuffer10.sliceArray(6..9).toInt(buffer.order() == ByteOrder.LITTLE_ENDIAN)
                    indexIFD.numberOfImages = numberOfImages
                }
                byteBufferTag.contentEquals(MpfSpec.TAG_MP_ENTRY) -> {
                    val byteBuffer10 = ByteArray(10)
                    buffer[byteBuffer10, 0, 10]
                    totalLen += 10
                    entryOffset = byteBuffer10.sliceArray(6..9)
                        .toInt(buffer.order() == ByteOrder.LITTLE_ENDIAN)
                    indexIFD.entryOffset = entryOffset
                }
                byteBufferTag.contentEquals(MpfSpec.TAG_MP_INDIVIDUAL_IMAGE_UNIQUE_ID_LIST) -> {
                    val byteBuffer10 = ByteArray(10)
                    buffer[byteBuffer10, 0, 10]
                    totalLen += 10
                    indexIFD.individualImageUniqueIdList = byteBuffer10
                }
                byteBufferTag.contentEquals(MpfSpec.TAG_MP_TOTAL_NUMBER_OF_CAPTURED_FRAMES) -> {
                    val byteBuffer10 = ByteArray(10)
                    buffer[byteBuffer10, 0, 10]
                    totalLen += 10
                    indexIFD.totalNumberOfCapturedFrames = byteBuffer10
                }
                else -> break
            }
        }
        // The unrecognized 2 bytes are taken as the start of the 4-byte next-IFD offset, so the
        // position and totalLen are rolled back before reading it.
        buffer.position(buffer.position() - 2)
        totalLen -= 2
        if (buffer.remaining() < 4) return null
        val byteBufferOffsetOfNextIFD = ByteArray(4)
        buffer[byteBufferOffsetOfNextIFD, 0, 4]
        indexIFD.offsetOfNextIFD =
            byteBufferOffsetOfNextIFD.toInt(buffer.order() == ByteOrder.LITTLE_ENDIAN)
        mpfInfo.mpfIndexIFD = indexIFD

        val mpfValue = mpfInfo.MPFValue()
        val mpEntries: MutableList<MpfInfo.MPEntry> = ArrayList()
        // With n tags read, the position is 14 + 12n and totalLen + 4 is offsetOfFirstIfd + 6 +
        // 12n, so this equals entryOffset + 8 - offsetOfFirstIfd; for an offset of 8 and
        // entryOffset 50, the entries start at position 50.
        val entryPosition = buffer.position().toLong() + entryOffset.toLong() - (totalLen + 4)
        if (entryPosition < 0 || entryPosition > buffer.limit()) return null
        buffer.position(entryPosition.toInt())
        // Each MP entry is 16 bytes, so this single check keeps every read in the loop in bounds
        // and rejects negative counts.
        if (numberOfImages < 0 || numberOfImages.toLong() * 16 > buffer.remaining()) return null
        for (entry in 0 until numberOfImages) {
            val byteBuffer16 = ByteArray(16)
            buffer[byteBuffer16, 0, 16]
            val order = buffer.order()
            val mpEntry = mpfInfo.MPEntry()
            // iBuffer is only used for byte copies, so its own order does not matter; each value
            // is decoded with the outer buffer's order.
            val iBuffer = ByteBuffer.wrap(byteBuffer16)
            val byteBuffer41 = ByteArray(4)
            iBuffer[byteBuffer41, 0, 4]
            // typeCode keeps bytes 1..3 of the 4-byte attribute field and drops byte 0.
            mpEntry.typeCode = byteBuffer41.sliceArray(1..3)
            val byteBuffer42_1 = ByteArray(4)
            iBuffer[byteBuffer42_1, 0, 4]
            mpEntry.imageSize = byteBuffer42_1.toInt(order == ByteOrder.LITTLE_ENDIAN)
            val byteBuffer42_2 = ByteArray(4)
            iBuffer[byteBuffer42_2, 0, 4]
            mpEntry.imageDataOffset = byteBuffer42_2.toInt(order == ByteOrder.LITTLE_ENDIAN)
            val byteBuffer22_1 = ByteArray(2)
            iBuffer[byteBuffer22_1, 0, 2]
            // The last four bytes of the entry hold two 16-bit entry numbers.
            mpEntry.entryNo1 = byteBuffer22_1.toShort(order == ByteOrder.LITTLE_ENDIAN)
            val byteBuffer22_2 = ByteArray(2)
            iBuffer[byteBuffer22_2, 0, 2]
            mpEntry.entryNo2 = byteBuffer22_2.toShort(order == ByteOrder.LITTLE_ENDIAN)
            mpEntries.add(mpEntry)
        }
        mpfValue.mpEntries = mpEntries
        mpfInfo.mpfValue = mpfValue
        return mpfInfo
    }
}
