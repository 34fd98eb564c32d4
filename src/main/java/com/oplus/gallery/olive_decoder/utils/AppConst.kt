/*
 * Groups compile-time constants, visible only inside this module: a log tag prefix, small
 * integers, empty-text and invalid markers, hex values, and version numbers.
 */
package com.oplus.gallery.olive_decoder.utils

internal object AppConst {
    const val TAG: String = "OLIVE."

    // number
    const val NUMBER_1: Int = 1
    const val NUMBER_2: Int = 2
    const val NUMBER_3: Int = 3
    const val NUMBER_4: Int = 4
    const val NUMBER_1000: Int = 1000

    // common
    const val TEXT_EMPTY: String = ""
    const val INVALID_VALUE: Int = -1

    // hex
    const val MP_HEX_00: Byte = 0x00
    const val MP_HEX_01: Byte = 0x01
    const val MP_HEX_02: Byte = 0x02
    const val MP_HEX_03: Byte = 0x03
    const val MP_HEX_04: Byte = 0x04
    const val MP_HEX_07: Byte = 0x07
    const val MP_HEX_2A: Byte = 0x2a
    const val MP_HEX_46: Byte = 0x46
    const val MP_HEX_49: Byte = 0x49
    const val MP_HEX_4D: Byte = 0x4d
    const val MP_HEX_50: Byte = 0x50
    /**
     * These three are Int, not Byte, because 0xb0, 0xff and 0xffff exceed the signed Byte range of
     * -128 to 127.
     */
    const val MP_HEX_B0: Int = 0xb0
    const val MP_HEX_FF: Int = 0xff
    const val MP_HEX_FFFF: Int = 0xffff

    // olive photo version
    const val OLIVE_PHOTO_VERSION_2 = 2
    const val OLIVE_PHOTO_VERSION_1 = 1

    /**
     * Kept as a String, unlike the Int version constants around it.
     */
    const val DEFAULT_MOTION_VERSION = "1"

    // live photo version
    const val LIVE_PHOTO_SPEC_VERSION_1 = 1
    const val LIVE_PHOTO_SPEC_VERSION_2 = 2

}
