package com.oplus.gallery.olive_decoder.mpf

import com.oplus.gallery.olive_decoder.utils.toByteArray
import com.oplus.gallery.olive_decoder.utils.toInt
import java.io.ByteArrayOutputStream
import java.nio.ByteOrder

/**
 * The Multi-Picture Format data of an APP2 segment: the byte order header, the MP index IFD and
 * the MP entries. Offsets inside count from the byte order marker; [toByteArray] writes the
 * segment data back (identifier included), [build] makes new data for a list of images.
 */
class MpfInfo {
    var mpfHeader: MPFHeader? = null
    var mpfIndexIFD: MPFIndexIFD? = null
    var mpfValue: MPFValue? = null

    inner class MPFHeader(val byteOrder: ByteOrder, val offsetOfFirstIfd: Int)

    inner class MPFIndexIFD {
        var count: Short = 0
        var version: String? = null
        var numberOfImages: Int = 0
        var entryOffset: Int = 0
        /** The raw 10 bytes (type, count, value) of the tag, as read. */
        var individualImageUniqueIdList: ByteArray? = null
        /** The raw 10 bytes (type, count, value) of the tag, as read. */
        var totalNumberOfCapturedFrames: ByteArray? = null
        var offsetOfNextIFD: Int = 0
    }

    inner class MPFValue {
        var mpEntries: MutableList<MPEntry>? = null
    }

    inner class MPEntry {
        /** Bytes 1..3 of the entry's attribute field, as stored. */
        var typeCode: ByteArray = ByteArray(TYPE_CODE_SIZE)
        var imageSize: Int = 0
        var imageDataOffset: Int = 0
        var entryNo1: Short = 0
        var entryNo2: Short = 0
    }

    /**
     * The APP2 segment data: identifier, header, MP index IFD, then the MP entries.
     */
    fun toByteArray(): ByteArray {
        val order = mpfHeader?.byteOrder ?: ByteOrder.BIG_ENDIAN
        val le = order == ByteOrder.LITTLE_ENDIAN
        val entries = mpfValue?.mpEntries ?: mutableListOf()
        val indexIFD = mpfIndexIFD
        val extraTags = listOfNotNull(
            indexIFD?.individualImageUniqueIdList?.let { MpfSpec.TAG_MP_INDIVIDUAL_IMAGE_UNIQUE_ID_LIST to it },
            indexIFD?.totalNumberOfCapturedFrames?.let { MpfSpec.TAG_MP_TOTAL_NUMBER_OF_CAPTURED_FRAMES to it }
        )
        val tagCount = BASE_TAG_COUNT + extraTags.size
        val firstIfd = mpfHeader?.offsetOfFirstIfd ?: MpfSpec.OFFSET_OF_FIRST_IFD
        // The entries follow the IFD: its count, its tags and the next-IFD offset.
        val entryOffset = firstIfd + SHORT_SIZE + tagCount * MpfSpec.IFD_ENTRY_SIZE + INT_SIZE
        val out = ByteArrayOutputStream()
        out.write(MpfSpec.IDENTIFIER_MPF_BYTE_ARRAY)
        out.write(if (le) MpfSpec.LITTLE_ENDIAN_BYTE_ARRAY else MpfSpec.BIG_ENDIAN_BYTE_ARRAY)
        out.write(firstIfd.toByteArray(le))
        // Padding when the first IFD does not follow the header directly.
        repeat(firstIfd - MpfSpec.OFFSET_OF_FIRST_IFD) { out.write(0) }
        out.write(tagCount.toShort().toByteArray(le))
        // version: UNDEFINED, 4 bytes, kept in the value field
        writeTag(out, MpfSpec.TAG_MP_FORMAT_VERSION_NUMBER, le)
        out.write(MpfSpec.TYPE_UNDEFINED.toByteArray(le))
        out.write(VERSION_SIZE.toByteArray(le))
        out.write((indexIFD?.version ?: MpfSpec.MP_FORMAT_VERSION).padEnd(VERSION_SIZE, '0').take(VERSION_SIZE).toByteArray(Charsets.US_ASCII))
        // number of images: LONG, 1
        writeTag(out, MpfSpec.TAG_MP_NUM_OF_IMAGES, le)
        out.write(MpfSpec.TYPE_LONG.toByteArray(le))
        out.write(1.toByteArray(le))
        out.write(entries.size.toByteArray(le))
        // MP entries: UNDEFINED, 16 bytes each, at entryOffset
        writeTag(out, MpfSpec.TAG_MP_ENTRY, le)
        out.write(MpfSpec.TYPE_UNDEFINED.toByteArray(le))
        out.write((entries.size * MpfSpec.MP_ENTRY_SIZE).toByteArray(le))
        out.write(entryOffset.toByteArray(le))
        extraTags.forEach { (tag, raw) ->
            writeTag(out, tag, le)
            out.write(raw.copyOf(RAW_TAG_VALUE_SIZE))
        }
        out.write((indexIFD?.offsetOfNextIFD ?: 0).toByteArray(le))
        entries.forEach { entry ->
            out.write(0)
            out.write(entry.typeCode.copyOf(TYPE_CODE_SIZE))
            out.write(entry.imageSize.toByteArray(le))
            out.write(entry.imageDataOffset.toByteArray(le))
            out.write(entry.entryNo1.toByteArray(le))
            out.write(entry.entryNo2.toByteArray(le))
        }
        return out.toByteArray()
    }

    private fun writeTag(out: ByteArrayOutputStream, bigEndianTag: ByteArray, isLittleEndian: Boolean) {
        out.write(if (isLittleEndian) bigEndianTag.reversedArray() else bigEndianTag)
    }

    override fun toString(): String {
        val entries = mpfValue?.mpEntries?.joinToString { "[size=${it.imageSize}, offset=${it.imageDataOffset}]" }
        return "MpfInfo(order=${mpfHeader?.byteOrder}, version=${mpfIndexIFD?.version}, " +
            "images=${mpfIndexIFD?.numberOfImages}, entries=$entries)"
    }

    companion object {
        private const val BASE_TAG_COUNT = 3
        private const val SHORT_SIZE = 2
        private const val INT_SIZE = 4
        private const val VERSION_SIZE = 4
        private const val TYPE_CODE_SIZE = 3
        private const val RAW_TAG_VALUE_SIZE = 10

        /**
         * Big-endian MPF data listing the items in order; null for no items.
         */
        @JvmStatic
        fun build(items: List<MpfItem>): MpfInfo? {
            if (items.isEmpty()) return null
            return MpfInfo().apply {
                mpfHeader = MPFHeader(ByteOrder.BIG_ENDIAN, MpfSpec.OFFSET_OF_FIRST_IFD)
                mpfIndexIFD = MPFIndexIFD().apply {
                    count = BASE_TAG_COUNT.toShort()
                    version = MpfSpec.MP_FORMAT_VERSION
                    numberOfImages = items.size
                    entryOffset = MpfSpec.OFFSET_OF_FIRST_IFD + SHORT_SIZE + BASE_TAG_COUNT * MpfSpec.IFD_ENTRY_SIZE + INT_SIZE
                }
                mpfValue = MPFValue().apply {
                    mpEntries = items.mapTo(ArrayList()) { item ->
                        MPEntry().apply {
                            typeCode = item.typeCode.toByteArray(false).copyOfRange(1, 4)
                            imageSize = item.imageSize
                            imageDataOffset = item.imageDataOffset
                        }
                    }
                }
            }
        }

        /**
         * The MP type code (low 24 bits of the attribute) of an entry read in big-endian order.
         */
        @JvmStatic
        fun typeCodeOf(entry: MPEntry): Int = (byteArrayOf(0) + entry.typeCode).toInt(false)
    }
}
