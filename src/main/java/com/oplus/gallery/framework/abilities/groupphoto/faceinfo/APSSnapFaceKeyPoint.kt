/*
 * Lays out one face's key points as a little-endian Struct: 296 signed 32-bit x values, then 296 y
 * values, then 296 boolean flags. It copies them into a SnapFaceKeyPoint built from plain arrays.
 */
package com.oplus.gallery.framework.abilities.groupphoto.faceinfo

import com.oplus.gallery.framework.abilities.groupphoto.faceinfo.FaceInfoHelper.MAX_APS_SNAP_FACE_POINT_NUM
import java.nio.ByteOrder
import javolution.io.Struct

@Suppress("PropertyName", "ClassNaming")
class APSSnapFaceKeyPoint: Struct() {

    // Empty arrays are filled with new members by Struct.array()
    var keyPointX: Array<Signed32> = array(arrayOfNulls<Signed32>(296))

    var keyPointY: Array<Signed32> = array(arrayOfNulls<Signed32>(296))

    var inter: Array<Bool> = array(arrayOfNulls<Bool>(296))

    /**
     * Each array is copied with length MAX_APS_SNAP_FACE_POINT_NUM, which equals the 296 used for
     * each field.
     */
    fun asSnapFaceKeyPoint(): SnapFaceKeyPoint {
        return SnapFaceKeyPoint(FaceInfoHelper.packIntArray(keyPointX, MAX_APS_SNAP_FACE_POINT_NUM),
            FaceInfoHelper.packIntArray(keyPointY, MAX_APS_SNAP_FACE_POINT_NUM),
            FaceInfoHelper.packBooleanArray(inter, MAX_APS_SNAP_FACE_POINT_NUM))
    }

    override fun byteOrder(): ByteOrder {
        return ByteOrder.LITTLE_ENDIAN
    }
}
