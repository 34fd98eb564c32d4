/*
 * Decides whether an image may be recommended for quality enhancement. Its size must be in range,
 * its EXIF must be readable, and its EXIF focal lengths must pass a threshold and a ratio test.
 */
package com.oplus.gallery.framework.abilities.scan2.flaw.imagequalityenhance

import android.text.TextUtils

import com.oplus.gallery.business_lib.model.data.base.item.MediaItem
import com.oplus.gallery.foundation.exif.raw.ExifUtils

object ImageQualityEnhanceFlowDetectHelper {

    /**
     * @param mediaItem 待检测的图片
     * @return true 符合推荐，false 不符合推荐，图片分辨率大小约束为100-10800
     */
    fun judgeImageRecommend(mediaItem: MediaItem): Boolean {
        // Width and height must each be from 100 to 10800 inclusive. If either is outside that
        // range, the method returns false before EXIF is read.
        val width = mediaItem.width
        val validResolution = width in 100..10800
        if (!validResolution) {
            return false
        }
        val height = mediaItem.height
        val validResolution1 = height in 100..10800
        if (!validResolution1) {
            return false
        }
        val exifInfo = ExifUtils.readExif(mediaItem.getFilePath())
        if (exifInfo == null) {
            return false
        }
        //读取exif中的35mm等效焦距和原始焦距
        val mm35FocalLength = parseFocalLength(exifInfo.focalLengthIn35MM)
        val origiFocalLength = parseFocalLength(exifInfo.focalLength)
        //35mm等效焦距需不小于70mm，且不小于原始焦距的39倍
        return if (mm35FocalLength >= 70 && mm35FocalLength >= origiFocalLength * 39.0) true else false
    }

    /**
     * Null input, an empty conversion result, or text that is not a number all give 0.
     */
    fun parseFocalLength(focalLength: String?): Float {
        if (focalLength == null) {
            return 0.0f
        }
        val result = ExifUtils.convertFocalLength(focalLength)
        if (TextUtils.isEmpty(result)) {
            return 0.0f
        }
        return try {
            result!!.toFloat()
        } catch (e: NumberFormatException) {
            0.0f
        }
    }
}
