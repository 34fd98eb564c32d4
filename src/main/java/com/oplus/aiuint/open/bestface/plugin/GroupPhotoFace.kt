/*
 * Describes one face for group-photo processing: the candidate (dst) face with its rect and key
 * points, and the original (src) image with its key points. Each bitmap is paired with a string
 * tag, and srcTag is an Int that defaults to 1. toString, hashCode and equals are written by hand
 * so the two PointF arrays print, hash and compare by their contents instead of by array
 * reference.
 */
package com.oplus.aiuint.open.bestface.plugin

import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import java.util.Arrays

data class GroupPhotoFace(

    val groupId: Int,

    //删除推理候选人脸
    var dstImage: Bitmap? = null,
    //最佳人脸rect
    val dstRect: Rect?,
    //最佳人脸关键点信息
    val dstPoints: Array<PointF?>? = null,

    //原始图
    var srcImage: Bitmap? = null,
    //原始图对应的关键点信息
    val srcPoints: Array<PointF?>? = null,

    //删除推理后候选人脸的图像信息
    var dstBitmapTag: String = "",

    //原始图信息
    var srcBitmapTag: String = "",

    // reference the group photo src bitmap index
    var srcTag: Int? = 1,
) {
    override fun toString(): String {
        // Arrays.toString lists each PointF, or prints "null" for a null array or element, so the
        // output shows the point values.
        val dstPointsStr = Arrays.toString(dstPoints)
        val srcPointsStr = Arrays.toString(srcPoints)
        val sb = StringBuilder()
        sb.append("GroupPhotoFace(")
        sb.append("groupId=")
        sb.append(groupId)
        sb.append(", dstImage=").append(dstImage)
        sb.append(", dstRect=").append(dstRect)
        sb.append(", dstPoints=").append(dstPointsStr)
        sb.append(", srcImage=").append(srcImage)
        sb.append(", srcPoints=").append(srcPointsStr)
        sb.append(", dstBitmapTag=").append(dstBitmapTag)
        sb.append(", srcBitmapTag=").append(srcBitmapTag)
        sb.append(", srcTag=").append(srcTag)
        sb.append(")")
        return sb.toString()
    }

    /**
     * Combines every property with the usual 31 multiplier; the point arrays hash by content, so
     * faces that equals treats as equal also hash alike.
     */
    override fun hashCode(): Int {
        var result = groupId
        result = 31 * result + (dstImage?.hashCode() ?: 0)
        result = 31 * result + (dstRect?.hashCode() ?: 0)
        result = 31 * result + (dstPoints?.let { Arrays.hashCode(it) } ?: 0)
        result = 31 * result + (srcImage?.hashCode() ?: 0)
        result = 31 * result + (srcPoints?.let { Arrays.hashCode(it) } ?: 0)
        result = 31 * result + dstBitmapTag.hashCode()
        result = 31 * result + srcBitmapTag.hashCode()
        // A null srcTag hashes as 1, the same as the default value 1, so the two collide in
        // hashing even though equals still tells them apart.
        result = 31 * result + (srcTag ?: 1)
        return result
    }

    /**
     * Checks field by field and returns false at the first difference; bitmaps and rects use their
     * own equals, and the point arrays use contentEquals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Rejects null and objects of any other runtime class before the cast below.
        if (javaClass != other?.javaClass) return false

        other as GroupPhotoFace

        if (groupId != other.groupId) return false
        if (dstImage != other.dstImage) return false
        if (dstRect != other.dstRect) return false
        // Two null arrays match and a null array never matches a non-null one; two non-null arrays
        // match only with the same length and pairwise equal PointF entries.
        if (dstPoints != null) {
            if (other.dstPoints == null) return false
            if (!dstPoints.contentEquals(other.dstPoints)) return false
        } else if (other.dstPoints != null) return false
        if (srcImage != other.srcImage) return false
        if (srcPoints != null) {
            if (other.srcPoints == null) return false
            if (!srcPoints.contentEquals(other.srcPoints)) return false
        } else if (other.srcPoints != null) return false
        if (dstBitmapTag != other.dstBitmapTag) return false
        if (srcBitmapTag != other.srcBitmapTag) return false
        if (srcTag != other.srcTag) return false

        return true
    }
}
