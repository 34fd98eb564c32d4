/*
 * Copies values out of javolution Struct fields into plain Kotlin and Android types, one element
 * at a time. APSSnapFaceKeyPoint uses packIntArray and packBooleanArray to build its
 * SnapFaceKeyPoint, and packRectList and packSnapFaceKeyPoint turn arrays of structs into lists.
 */
package com.oplus.gallery.framework.abilities.groupphoto.faceinfo

import android.graphics.Rect
import javolution.io.Struct

@Suppress("PropertyName")
internal object FaceInfoHelper {
    const val GROUP_MAX_APS_FACE_ROI: Int = 30
    const val MAX_APS_SNAP_FACE_POINT_NUM: Int = 296

    /**
     * Converts the first [sum] face rects of [array] into a list of [Rect].
     */
    fun packRectList(array: Array<APSFaceRect>, sum: Int): ArrayList<Rect> {
        val result = ArrayList<Rect>()
        // sum must not exceed array.size. With a sum of 0 the list is empty.
        for (i in 0 until sum) {
            result.add(array[i].asRect())
        }
        return result
    }

    fun packIntArray(array: Array<Struct.Signed32>, sum: Int): IntArray {
        // The result has sum slots, and each one is filled from the array entry at the same index.
        // For example, a sum of 296 with 296 fields fills every slot, while a larger sum leaves
        // the extra slots at 0.
        val result = IntArray(sum)
        array.forEachIndexed { index: Int, value: Struct.Signed32 ->
            result[index] = value.get()
        }
        return result
    }

    fun packFloatArray(array: Array<Struct.Float32>, sum: Int): FloatArray {
        val result = FloatArray(sum)
        array.forEachIndexed { index: Int, value: Struct.Float32 ->
            result[index] = value.get()
        }
        return result
    }

    fun packBooleanArray(array: Array<Struct.Bool>, sum: Int): BooleanArray {
        val result = BooleanArray(sum)
        array.forEachIndexed { index: Int, value: Struct.Bool ->
            result[index] = value.get()
        }
        return result
    }

    fun packSnapFaceKeyPoint(array: Array<APSSnapFaceKeyPoint>): List<SnapFaceKeyPoint> {
        val result = ArrayList<SnapFaceKeyPoint>()
        // The input order is kept, with one SnapFaceKeyPoint for each struct.
        array.forEachIndexed { _, value ->
            result.add(value.asSnapFaceKeyPoint())
        }
        return result;
    }
}
