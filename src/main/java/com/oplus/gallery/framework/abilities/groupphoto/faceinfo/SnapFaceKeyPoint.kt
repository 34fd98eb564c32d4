/*
 * Holds one face's key points as parallel x, y and inter arrays and gives the type value equality.
 * equals and hashCode use array contents, so two instances with equal entries match even when they
 * hold different array objects.
 */
package com.oplus.gallery.framework.abilities.groupphoto.faceinfo

import java.util.Arrays

data class SnapFaceKeyPoint(
    var keyPointX: IntArray,
    var keyPointY: IntArray,
    var inter: BooleanArray,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This is an exact class match, so an instance of a subclass never equals this one.
        if (javaClass != other?.javaClass) return false

        other as SnapFaceKeyPoint

        if (!Arrays.equals(keyPointX, other.keyPointX)) return false
        if (!Arrays.equals(keyPointY, other.keyPointY)) return false
        if (!Arrays.equals(inter, other.inter)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = Arrays.hashCode(keyPointX)
        result = 31 * result + Arrays.hashCode(keyPointY)
        result = 31 * result + Arrays.hashCode(inter)
        return result
    }

    companion object {
        /**
         * Returns an instance with 296 zero x entries, 296 zero y entries and 296 false inter
         * flags.
         */
        fun empty(): SnapFaceKeyPoint {
            val keyPointX = IntArray(296)
            val keyPointY = IntArray(296)
            val inter = BooleanArray(296)

            Arrays.fill(keyPointX, 0)
            Arrays.fill(keyPointY, 0)
            Arrays.fill(inter, false)
            return SnapFaceKeyPoint(keyPointX, keyPointY, inter)
        }
    }
}
