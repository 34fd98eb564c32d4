package com.oplus.gallery.olive_decoder.jpeg

import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import java.util.logging.Logger

/**
 * Splits a JPEG stream into its marker segments, so that the metadata segments can be read and
 * rewritten without decoding the image.
 */
object JpegSectionParser {
    private val logger: Logger = Logger.getLogger("JpegSectionParser")
    private const val BYTE_MASK = 0xFF
    private const val MARKER_RST0 = 0xD0
    private const val MARKER_RST7 = 0xD7
    private const val MARKER_TEM = 0x01

    /**
     * The segments after SOI in file order, or null when the stream is no JPEG or cannot be read.
     *
     * @param readXmpOnly keep only the XMP APP1 segments
     * @param readImageData keep the SOS segment with the scan and everything after it; otherwise
     * parsing stops at SOS
     */
    @JvmStatic
    @JvmOverloads
    fun parseStream(inputStream: InputStream, readXmpOnly: Boolean = false, readImageData: Boolean = true): MutableList<JpegSection>? {
        val stream = if (inputStream is BufferedInputStream) inputStream else BufferedInputStream(inputStream)
        val sections = ArrayList<JpegSection>()
        try {
            if (stream.read() != JpegSpec.MARKER || stream.read() != JpegSpec.MARKER_SOI) {
                logger.warning("parseStream, not a jpeg stream")
                return null
            }
            var position = 2
            while (true) {
                var value = stream.read()
                if (value == -1) break
                position++
                if (value != JpegSpec.MARKER) {
                    // bytes between segments are not allowed; skip them
                    continue
                }
                val markerOffset = position - 1
                var marker = stream.read()
                position++
                // 0xFF fill bytes before the marker code
                while (marker == JpegSpec.MARKER) {
                    marker = stream.read()
                    position++
                }
                if (marker == -1) break
                val section = JpegSection().apply {
                    this.marker = marker
                    this.offset = markerOffset
                }
                if ((marker == JpegSpec.MARKER_EOI) || (marker == MARKER_TEM) || (marker in MARKER_RST0..MARKER_RST7)) {
                    if (!readXmpOnly) sections.add(section)
                    if (marker == JpegSpec.MARKER_EOI) break
                    continue
                }
                val high = stream.read()
                val low = stream.read()
                if ((high == -1) || (low == -1)) break
                position += JpegSpec.MARKER_FIELD_LENGTH_BYTES
                val length = ((high and BYTE_MASK) shl 8) or (low and BYTE_MASK)
                if (length < JpegSpec.MARKER_FIELD_LENGTH_BYTES) {
                    logger.warning("parseStream, bad segment length $length at $markerOffset")
                    return null
                }
                section.length = length
                val header = readFully(stream, length - JpegSpec.MARKER_FIELD_LENGTH_BYTES) ?: return null
                position += header.size
                if (marker == JpegSpec.MARKER_SOS) {
                    if (readImageData && !readXmpOnly) {
                        section.data = header + stream.readBytes()
                        sections.add(section)
                    }
                    break
                }
                section.data = header
                if (!readXmpOnly || ((marker == JpegSpec.MARKER_APP1) && JpegXmpParser.isXmpSection(header))) {
                    sections.add(section)
                }
            }
        } catch (e: IOException) {
            logger.warning("parseStream, read failed: ${e.message}")
            return null
        }
        return sections
    }

    private fun readFully(stream: InputStream, size: Int): ByteArray? {
        val buffer = ByteArray(size)
        var read = 0
        while (read < size) {
            val count = stream.read(buffer, read, size - read)
            if (count == -1) return null
            read += count
        }
        return buffer
    }
}
