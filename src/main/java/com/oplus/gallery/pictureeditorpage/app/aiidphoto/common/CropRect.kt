/*
 * Holds one crop region of a bitmap in pixels, plus optional data about the original image: crop
 * positions before scaling, the scale ratio, cloud pre-crop values and the scaled bitmap. The
 * generated members are overridden so that the array fields are hashed and printed by their
 * contents.
 */
package com.oplus.gallery.pictureeditorpage.app.aiidphoto.common

import android.graphics.Bitmap

/**
 * 裁剪信息
 *
 * @property x: 水平方向裁剪的起始位置
 * @property y: 垂直方向裁剪的起始位置
 * @property width: 裁剪的宽
 * @property height: 裁剪的高
 * @property offset: 相同尺寸证件照之间，纵向放置位置的偏移量
 * @property originalCropPosInfos 原始裁剪位置信息(上下左右)
 * @property originalScaleRatio 原始图相对于缩放后的缩放比例
 * @property cloudPreCropInfo 云端预裁剪信息
 * @property originalScaleBitmap 原始缩放后的图片
 */
data class CropRect(
    val x: Int, // 待裁剪区域的左上角x轴坐标
    val y: Int, // 待裁剪区域的左上角y轴坐标
    val width: Int, // 待裁剪区域的尺寸-宽
    val height: Int, // 待裁剪区域的尺寸-高
    val offset: Int, // 相同尺寸证件照之间，纵向放置位置的偏移量
    var originalCropPosInfos: IntArray? = null, // 原始裁剪位置信息, 上下左右
    var originalScaleRatio: Float = 1.0F, // 原始图相对于缩放后的缩放比例
    var cloudPreCropInfo: IntArray? = null, // 云端预裁剪信息
    var originalScaleBitmap: Bitmap? = null, // 原始缩放后的图片
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CropRect) return false
        if (x != other.x) return false
        if (y != other.y) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (offset != other.offset) return false
        if (originalCropPosInfos != other.originalCropPosInfos) return false
        // compareTo is used instead of == on the ratio, so NaN equals NaN and 0.0 differs from
        // -0.0.
        if (originalScaleRatio.compareTo(other.originalScaleRatio) != 0) return false
        if (cloudPreCropInfo != other.cloudPreCropInfo) return false
        if (originalScaleBitmap != other.originalScaleBitmap) return false
        return true
    }

    override fun hashCode(): Int {
        var result = x.hashCode()
        result = 31 * result + y.hashCode()
        result = 31 * result + width.hashCode()
        result = 31 * result + height.hashCode()
        result = 31 * result + offset.hashCode()
        // contentHashCode returns 0 for a null array, so an absent array still gives a stable
        // hash; the nullable bitmap likewise hashes to 0 when it is null.
        result = 31 * result + originalCropPosInfos.contentHashCode()
        result = 31 * result + originalScaleRatio.hashCode()
        result = 31 * result + cloudPreCropInfo.contentHashCode()
        result = 31 * result + originalScaleBitmap.hashCode()
        return result
    }

    override fun toString(): String {
        return StringBuilder().apply {
            append("CropRect(")
            append("x=").append(x)
            append(", y=").append(y)
            append(", width=").append(width)
            append(", height=").append(height)
            append(", offset=").append(offset)
            // contentToString prints the array elements, or "null" when the array is absent,
            // instead of the array's identity.
            append(", originalCropPosInfos=").append(originalCropPosInfos.contentToString())
            append(", originalScaleRatio=").append(originalScaleRatio)
            append(", cloudPreCropInfo=").append(cloudPreCropInfo.contentToString())
            // The bitmap is printed through its own toString, not as pixel data.
            append(", originalScaleBitmap=").append(originalScaleBitmap)
            append(")")
        }.toString()
    }
}
