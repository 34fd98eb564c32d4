package com.oplus.gallery.olive_decoder.jpeg

/**
 * One marker segment of a JPEG file: its marker code (0xE1 for APP1, ...), where its 0xFF byte
 * sits in the file, its length field (0 for a marker without one) and the bytes after that field.
 * The SOS segment's data runs to the end of the file: the scan, the EOI and anything appended.
 */
class JpegSection {
    var marker: Int = 0
    var offset: Int = 0
    var length: Int = 0
    var data: ByteArray = ByteArray(0)

    override fun toString(): String = "JpegSection(marker=0x${Integer.toHexString(marker)}, offset=$offset, length=$length, size=${data.size})"
}

/**
 * The size of the primary image: the bytes up to and including the EOI that ends the scan in the
 * SOS section, or defaultSize when there is no EOI.
 */
fun getPrimaryImageSize(sosSection: JpegSection, defaultSize: Long): Long {
    val data = sosSection.data
    // the scan data starts after the scan header; 0xFF 0x00 is a stuffed byte and 0xFF 0xD0..0xD7
    // a restart marker, so the first other 0xFF 0xD9 is the EOI
    var index = maxOf(0, sosSection.length - JpegSpec.MARKER_FIELD_LENGTH_BYTES)
    while (index < data.size - 1) {
        if ((data[index].toInt() and 0xFF) == JpegSpec.MARKER && (data[index + 1].toInt() and 0xFF) == JpegSpec.MARKER_EOI) {
            val headerBytes = JpegSpec.APP_MARKER_BYTES + if (sosSection.length > 0) JpegSpec.MARKER_FIELD_LENGTH_BYTES else 0
            return sosSection.offset.toLong() + headerBytes + index + 2
        }
        index++
    }
    return defaultSize
}
