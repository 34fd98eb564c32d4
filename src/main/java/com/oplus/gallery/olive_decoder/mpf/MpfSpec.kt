package com.oplus.gallery.olive_decoder.mpf

/**
 * Constants of the Multi-Picture Format (CIPA DC-007): the APP2 identifier, the TIFF-style byte
 * order markers and the MP index IFD tags, tags in big-endian byte order.
 */
object MpfSpec {
    /** "MPF" and its NUL terminator, the first bytes of an MPF APP2 segment. */
    @JvmField
    val IDENTIFIER_MPF_BYTE_ARRAY = byteArrayOf(0x4D, 0x50, 0x46, 0x00)

    /** "II" and 42 little-endian. */
    @JvmField
    val LITTLE_ENDIAN_BYTE_ARRAY = byteArrayOf(0x49, 0x49, 0x2A, 0x00)

    /** "MM" and 42 big-endian. */
    @JvmField
    val BIG_ENDIAN_BYTE_ARRAY = byteArrayOf(0x4D, 0x4D, 0x00, 0x2A)

    @JvmField
    val TAG_MP_FORMAT_VERSION_NUMBER = byteArrayOf(0xB0.toByte(), 0x00)

    @JvmField
    val TAG_MP_NUM_OF_IMAGES = byteArrayOf(0xB0.toByte(), 0x01)

    @JvmField
    val TAG_MP_ENTRY = byteArrayOf(0xB0.toByte(), 0x02)

    @JvmField
    val TAG_MP_INDIVIDUAL_IMAGE_UNIQUE_ID_LIST = byteArrayOf(0xB0.toByte(), 0x03)

    @JvmField
    val TAG_MP_TOTAL_NUMBER_OF_CAPTURED_FRAMES = byteArrayOf(0xB0.toByte(), 0x04)

    /** The MP format version written into new MPF data. */
    const val MP_FORMAT_VERSION = "0100"

    /** TIFF field types used by the MP index IFD. */
    const val TYPE_LONG: Short = 4
    const val TYPE_UNDEFINED: Short = 7

    /** Offset of the first IFD from the byte order marker: right after the 8-byte header. */
    const val OFFSET_OF_FIRST_IFD = 8

    /** Bytes of one IFD entry and of one MP entry. */
    const val IFD_ENTRY_SIZE = 12
    const val MP_ENTRY_SIZE = 16

    /** MP type code of a baseline MP primary image. */
    const val MP_TYPE_CODE_BASELINE_IMAGE = 0x030000

    /** MP type code of an image of undefined kind (e.g. a gain map). */
    const val MP_TYPE_CODE_UNDEFINED = 0x000000
}
