/*
 * Reports the result for one input group: the face rect in the original image, the tag of the
 * returned target bitmap and an error code. Every field is non-null, and toString, hashCode and
 * equals are written out over the same four fields.
 */
package com.oplus.aiuint.open.bestface.plugin

import android.graphics.Rect

data class GroupPhotoFaceResponse (

    /**
     * 入参的groupId
     */
    val groupId: Int,

    /**
     * dstRect 在原图中的坐标框系
     */
    val rect: Rect,

    /**
     * 回传的目标Bitmap的tag
     */
    val dstImgTag: String,

    /**
     * 过程中遇到的错误码
     */
    val error: Int

) {
    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("GroupPhotoFaceResponse")
        sb.append("(")
        sb.append("groupId=").append(groupId)
        sb.append(", rect=").append(rect)
        sb.append(", dstImgTag=").append(dstImgTag)
        sb.append(", error=").append(error)
        sb.append(")")
        return sb.toString()
    }

    /**
     * Starts from groupId and folds in rect, dstImgTag and error with the 31 multiplier, so it
     * uses the same fields as equals.
     */
    override fun hashCode(): Int {
        var result = groupId
        result = 31 * result + rect.hashCode()
        result = 31 * result + dstImgTag.hashCode()
        result = 31 * result + error
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // After this is-check, other is smart-cast, so its fields can be read below without an
        // explicit cast.
        if (other !is GroupPhotoFaceResponse) return false

        if (groupId != other.groupId) return false
        if (rect != other.rect) return false
        if (dstImgTag != other.dstImgTag) return false
        if (error != other.error) return false

        return true
    }
}
