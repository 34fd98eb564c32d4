/*
 * Maps four little-endian signed 32-bit integers, in the order left, top, right, bottom, onto a
 * javolution Struct and turns them into an Android Rect.
 */
package com.oplus.gallery.framework.abilities.groupphoto.faceinfo

import android.graphics.Rect
import java.nio.ByteOrder
import javolution.io.Struct

@Suppress("PropertyName", "ClassNaming")
class APSFaceRect : Struct() {

    // left 
    var left: Signed32 = Signed32()

    // top
    var top: Signed32 = Signed32()

    // right
    var right: Signed32 = Signed32()

    // bottom
    var bottom: Signed32 = Signed32()


    fun asRect(): Rect {
        return Rect(left.get(), top.get(), right.get(), bottom.get())
    }

    override fun byteOrder(): ByteOrder {
        return ByteOrder.LITTLE_ENDIAN

    }
}
