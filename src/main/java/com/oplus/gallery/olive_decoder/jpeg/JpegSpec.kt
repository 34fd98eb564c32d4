/*
 * Holds JPEG marker codes as plain ints: the 0xFF prefix byte, the second-byte codes for image
 * start and end, scan start, frame headers, tables, comments and the sixteen application segments,
 * plus the size of a segment length field and a set of all application codes for membership
 * checks.
 */
package com.oplus.gallery.olive_decoder.jpeg

object JpegSpec {

    // ---------------- Marker prefix ----------------

    const val MARKER = 0xFF

    // ---------------- SOI / EOI / SOS / SOF ----------------

    const val MARKER_SOI = 0xD8

    /**
     * As in the JPEG standard, SOI and EOI stand alone with no length field after them.
     */
    const val MARKER_EOI = 0xD9

    /**
     * Entropy-coded data follows the SOS header, so its bytes are not laid out as length-prefixed
     * segments.
     */
    const val MARKER_SOS = 0xDA

    /**
     * These frame-header codes skip 0xC4, 0xC8 and 0xCC, which the JPEG standard assigns to other
     * uses.
     */
    const val MARKER_SOF0 = 0xC0
    const val MARKER_SOF1 = 0xC1
    const val MARKER_SOF2 = 0xC2
    const val MARKER_SOF3 = 0xC3
    const val MARKER_SOF5 = 0xC5
    const val MARKER_SOF6 = 0xC6
    const val MARKER_SOF7 = 0xC7
    const val MARKER_SOF9 = 0xC9
    const val MARKER_SOF10 = 0xCA
    const val MARKER_SOF11 = 0xCB
    const val MARKER_SOF13 = 0xCD
    const val MARKER_SOF14 = 0xCE
    const val MARKER_SOF15 = 0xCF

    // ---------------- Other markers ----------------

    const val MARKER_DHT = 0xC4
    const val MARKER_DQT = 0xDB
    const val MARKER_COM = 0xFE

    // ---------------- APPn ----------------

    const val MARKER_APP0 = 0xE0
    const val MARKER_APP1 = 0xE1
    const val MARKER_APP2 = 0xE2
    const val MARKER_APP3 = 0xE3
    const val MARKER_APP4 = 0xE4
    const val MARKER_APP5 = 0xE5
    const val MARKER_APP6 = 0xE6
    const val MARKER_APP7 = 0xE7
    const val MARKER_APP8 = 0xE8
    const val MARKER_APP9 = 0xE9
    const val MARKER_APPA = 0xEA
    const val MARKER_APPB = 0xEB
    const val MARKER_APPC = 0xEC
    const val MARKER_APPD = 0xED
    const val MARKER_APPE = 0xEE
    const val MARKER_APPF = 0xEF

    // ---------------- Segment layout ----------------

    const val MARKER_FIELD_LENGTH_BYTES = 2

    /**
     * The JPEG length field counts its own two bytes, so a length of 16 leaves 14 bytes of
     * payload.
     */
    const val APP_MARKER_BYTES = MARKER_FIELD_LENGTH_BYTES

    // ---------------- Marker sets ----------------

    val MARKER_APP_SET = setOf(
        MARKER_APP0, MARKER_APP1, MARKER_APP2, MARKER_APP3, MARKER_APP4, MARKER_APP5,
        MARKER_APP6, MARKER_APP7, MARKER_APP8, MARKER_APP9, MARKER_APPA, MARKER_APPB,
        MARKER_APPC, MARKER_APPD, MARKER_APPE, MARKER_APPF,
    )
}
