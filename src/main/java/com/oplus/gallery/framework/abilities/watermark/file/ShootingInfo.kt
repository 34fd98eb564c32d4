/*
 * Keeps raw EXIF shooting values as strings and formats them through ExifUtils into one display
 * line; only aperture is mutable, and the derived values are recomputed on every read.
 */
package com.oplus.gallery.framework.abilities.watermark.file

import com.oplus.gallery.foundation.exif.raw.ExifUtils

data class ShootingInfo(
    val focalLength: String? = "",
    val focalLengthIn35MM: String? = "",
    var aperture: String? = "",
    val exposureTime: String? = "",
    val isoSpeedRatings: String? = "",
) {
    val floatFocalLength: String?
        get() = ExifUtils.convertFocalLength(focalLength)

    val floatFocalLengthIn35MM: String?
        get() = ExifUtils.convertFocalLength(focalLengthIn35MM)

    /**
     * Joins focal length, f-number and exposure, each followed by two spaces only when non-empty,
     * then the ISO text; a null from those three helpers throws because of !!.
     */
    val allShootingInfo: String get() = StringBuilder().apply {
        append(
            ExifUtils.getFocalLength(focalLengthIn35MM, focalLength)!!
                .takeIf { it.isNotEmpty() }?.let { "$it  " } ?: ""
        ).apply {
            append(ExifUtils.getFNumber(aperture, "f/")!!
                .takeIf { it.isNotEmpty() }?.let { "$it  " } ?: "")
        }.apply {
            append(ExifUtils.getExposureTime(exposureTime)!!
                .takeIf { it.isNotEmpty() }?.let { "$it  " } ?: "")
        }
        append(ExifUtils.getIsoSpeedRating(isoSpeedRatings, true))
    }.toString()

    companion object {
        // True only for a non-null info whose joined text is non-empty.
        fun isValid(info: ShootingInfo?): Boolean {
            return info != null && info.allShootingInfo.isNotEmpty()
        }
    }
}
