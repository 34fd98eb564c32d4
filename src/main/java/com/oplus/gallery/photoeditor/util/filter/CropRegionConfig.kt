/*
 * Describes the binary crop-region record as a little-endian float version followed by four signed
 * 32-bit edges, laid out in declaration order and spanning 20 bytes.
 */
package com.oplus.gallery.photoeditor.util.filter

import java.nio.ByteOrder
import javolution.io.Struct

@SuppressWarnings("VariableNaming")
class CropRegionConfig : Struct() {

    override fun byteOrder(): ByteOrder {
        return ByteOrder.LITTLE_ENDIAN
    }

    var version = Float32()

    var left = Signed32()

    var top = Signed32()

    var right = Signed32()

    var bottom = Signed32()

    companion object {
        const val VERSION_V1 = 1f
    }
}
