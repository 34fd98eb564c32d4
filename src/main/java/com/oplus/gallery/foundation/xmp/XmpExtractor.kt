/*
 * Finds and parses XMP metadata in a JPEG stream. extract walks the segments after the
 * start-of-image bytes and collects each payload until the start-of-scan marker or the end of the
 * stream. It then checks the payloads for the XMP identifier, trims the bytes after the last
 * closing element and hands the rest to XMPMetaFactory. Malformed structure, read errors and parse
 * failures are logged and give null; the stream is read but not closed here.
 */
package com.oplus.gallery.foundation.xmp

import com.adobe.xmp.XMPMeta
import com.adobe.xmp.XMPMetaFactory
import com.oplus.gallery.foundation.exif.raw.ImageInfoUtils
import com.oplus.gallery.foundation.util.debug.GLog
import java.io.InputStream
import java.nio.charset.StandardCharsets

object XmpExtractor {
    private const val TAG = "XmpReader"
    private const val ADOBE_ID = "http://ns.adobe.com/xap/1.0/\u0000"
    private const val MARKER_START = 0xFF
    private const val MARKER_END = 0xD8
    private const val MARKER_SOS = 0xDA
    private const val MARKER_LEN_START = 2
    /**
     * This is a length in bytes. It equals the character count because the identifier holds only
     * single-byte characters, which the UTF-8 comparison below relies on.
     */
    private const val XMP_HEADER_SIZE = ADOBE_ID.length

    private class XmpSegment(val data: ByteArray)

    fun extract(inputStream: InputStream): XMPMeta? {
        if (!ImageInfoUtils.isJfifHeader(inputStream)) return null

        // read all jfif segments, then extract xmp metadata.
        val segList: MutableList<XmpSegment> = mutableListOf()
        /**
         * Yields the payload list, or null for any structural error. Exceptions, such as a
         * negative array size from a declared length under 2, are captured and logged below.
         */
        val parseResult = runCatching {
            var c: Int
            // Check if this stream is formatted correctly.
            if (inputStream.read() != MARKER_START || inputStream.read() != MARKER_END) {
                GLog.w(TAG, "read() - Incorrect start of JFIF data")
                return@runCatching null
            }

            while (inputStream.read().also { c = it } != -1) {
                if (c != MARKER_START) {
                    GLog.w(TAG, "read, incorrect start of segment")
                    return@runCatching null
                }

                c = inputStream.read()
                // A repeated 0xFF is fill and is skipped before the marker code.
                while (c == MARKER_START) c = inputStream.read()
                if (c == -1) {
                    GLog.w(TAG, "read, unexpected EOF when reading segment")
                    return@runCatching null
                }
                // Start of scan ends the header segments, so only segments that come before the
                // image data are collected.
                if (c == MARKER_SOS) return@runCatching segList
                val lenA = inputStream.read() // the first byte of a two byte value
                val lenB = inputStream.read() // the second byte of a two byte value
                if (lenA == -1 || lenB == -1) {
                    // handle corrupt data from the stream
                    GLog.w(TAG, "read, invalid length bits in segment")
                    return@runCatching null
                }

                // read the contents of a segment into a byte[]. The two length bytes are included
                // when reading from the stream, remember to subtract them off.
                val curLength = (lenA shl 8 or lenB) - MARKER_LEN_START
                // For example, length bytes 0x01 and 0x00 give 256 - 2 = 254 payload bytes.
                val curData = ByteArray(curLength)
                var read = 0
                // read may return fewer bytes than asked for, so it loops; a negative count marks
                // end of stream in the middle of a segment.
                while (read < curLength) {
                    val n = inputStream.read(curData, read, curLength - read)
                    if (n < 0) {
                        read = n
                        break
                    }
                    read += n
                }
                if (read < 0) {
                    // handle unexpected EOF
                    GLog.w(TAG, "read, invalid bytes read: $read")
                    return@runCatching null
                }

                segList.add(XmpSegment(curData))
            }
            segList
        }

        parseResult.exceptionOrNull()?.let {
            GLog.e(TAG, "read, parse failed, e: ", it)
        }

        // the segments could not be read
        if (parseResult.getOrNull() == null) return null
        /**
         * Only the first segment carrying the identifier is parsed. The method returns from inside
         * the loop even when that parse fails, so later segments are not tried.
         */
        for (i in parseResult.getOrThrow()!!.indices) {
            val isXmpSegment = kotlin.runCatching {
                if (parseResult.getOrNull()!![i].data.size < XMP_HEADER_SIZE) return@runCatching false
                val id = ByteArray(XMP_HEADER_SIZE)
                System.arraycopy(
                    parseResult.getOrNull()!![i].data, 0,
                    id, 0, XMP_HEADER_SIZE
                )
                if (String(id, StandardCharsets.UTF_8) == ADOBE_ID) return@runCatching true
                else return@runCatching false
            }.getOrElse {
                GLog.e(TAG, "isXmpSegment, - Fail to check XMP segment")
                false
            }
            if (isXmpSegment) {
                var xmpMeta: XMPMeta? = null
                // Remove ADOBE_ID and null-terminator from the byte array
                val xmpData = parseResult.getOrNull()!![i].data

                var trimmedDataLength = xmpData.size
                // Finds the last '>' not preceded by '?', so a trailing processing instruction
                // ending in '?>' and any padding after the final element are dropped; with no
                // match the full length is kept.
                for (j in xmpData.size - 1 downTo 1) {
                    if (xmpData[j] == '>'.code.toByte() && xmpData[j - 1] != '?'.code.toByte()) {
                        trimmedDataLength = j + 1
                        break
                    }
                }
                // The payload starts after the header, e.g. a qualifying '>' at index 479 keeps
                // 480 minus XMP_HEADER_SIZE bytes.
                val xmpDataLength = trimmedDataLength - XMP_HEADER_SIZE
                val xmpDataBytes = ByteArray(xmpDataLength)
                System.arraycopy(
                    parseResult.getOrNull()!![i].data,
                    XMP_HEADER_SIZE,
                    xmpDataBytes,
                    0,
                    xmpDataLength
                )

                kotlin.runCatching {
                    xmpMeta =
                        XMPMetaFactory.parseFromBuffer(xmpDataBytes)
                }.onFailure { exception ->
                    GLog.e(
                        TAG,
                        "extractXmpSegment - Fail to extract XMP segment",
                        exception
                    )
                }

                return xmpMeta
            }
        }

        return null
    }
}
