/*
 * Holds process-wide color gamut flags and uses them to decide which color space bitmaps and color
 * space values should end up in. Each of the two flags resets the shared wideGamutColorSpace when
 * assigned, so the one set last decides it. adjustBitmapColorSpaceIfNeeded may set a bitmap's
 * space to sRGB, adjustColorSpaceIfNeed maps a given space to the one to use, and
 * convertBitmapColor converts pixel data into a target space.
 */
package com.oplus.gallery.foundation.util.display

import android.graphics.Bitmap
import android.graphics.ColorSpace

import com.oplus.colorspace.convert.ColorConvertUtils
import com.oplus.gallery.foundation.util.debug.GLog
import com.oplus.gallery.foundation.util.debug.GProperty
import com.oplus.gallery.foundation.util.graphic.BitmapUtils

// TODO 架构不合理，实现不合理。后续业务不用使用该接口！！！
@Deprecated(
    message = "过时了，架构不合理，实现不合理，后续业务不允许使用该接口",
    replaceWith = ReplaceWith("后续使用色彩管理能力 IColorManagementAbility 替代")
)
object ColorModelManager {
    private const val TAG = "ColorModelManager"

    val SRGB = ColorSpace.get(ColorSpace.Named.SRGB)
    val DISPLAY_P3 = ColorSpace.get(ColorSpace.Named.DISPLAY_P3)

    /**
     * Written by both setters below: DISPLAY_P3 when the most recently assigned flag was true,
     * otherwise SRGB; it stays SRGB until either flag is set.
     */
    var wideGamutColorSpace = SRGB
    var isWideColorGamutOpen = false
        set(value) {
            wideGamutColorSpace = if (value) DISPLAY_P3 else SRGB
            field = value
            GLog.d(
                TAG,
                3,
                msgBlock = {
                    StringBuilder("isWideColorGamutOpen: ")
                        .append(value)
                        .toString()
                }
            )
        }
    var isSupportColorManagementV2: Boolean = false
        set(value) {
            // Writes the same field as the isWideColorGamutOpen setter, e.g. setting
            // isWideColorGamutOpen = true and then isSupportColorManagementV2 = false leaves
            // wideGamutColorSpace at SRGB.
            wideGamutColorSpace = if (value) DISPLAY_P3 else SRGB
            field = value
            GLog.d(
                TAG,
                3,
                msgBlock = {
                    StringBuilder("[isWideColorGamutV2Open]: ")
                        .append(value)
                        .toString()
                }
            )
        }

    @JvmStatic
    fun adjustBitmapColorSpaceIfNeeded(bitmap: Bitmap?) {
        // Branch order matters: the V2 check runs before the wide-gamut check, so with V2 on a
        // bitmap keeps any named color space even when isWideColorGamutOpen is false. Only with V2
        // off and the wide gamut closed is every bitmap set to sRGB, and with V2 off and the gamut
        // open nothing changes.
        when {
            bitmap == null || bitmap.isRecycled -> {
                if (GProperty.DEBUG) {
                    GLog.w(TAG, 3, msgBlock = { "[adjustBitmapColorSpaceIfNeeded] bitmap is null or recycled, return!" })
                }
            }

            isSupportColorManagementV2 -> {
                val colorSpace = bitmap.colorSpace
                val name = colorSpace?.name
                // A bitmap that reports no color space, or one named "Unknown", gets sRGB set on
                // it.
                if (name == null || name == "Unknown") {
                    if (GProperty.DEBUG) {
                        GLog.w(TAG, 3, msgBlock = {
                            "[adjustBitmapColorSpaceIfNeeded] current is special colorSpace=" +
                                    "$name, need set to sRGB!"
                        })
                    }
                    BitmapUtils.trySetBitmapColorSpace(bitmap, SRGB, "adjustBitmapColorSpaceIfNeeded")
                }
            }

            !isWideColorGamutOpen -> BitmapUtils.trySetBitmapColorSpace(
                bitmap,
                SRGB,
                "adjustBitmapColorSpaceIfNeeded"
            )

            else -> GLog.d(TAG, 5, msgBlock = { "[adjustBitmapColorSpaceIfNeeded] not need change colorSpace" })
        }
    }

    @JvmStatic
    fun adjustColorSpaceIfNeed(colorSpace: ColorSpace): ColorSpace {
        val colorSpaceName = colorSpace.name
        // Here the wide-gamut flag is checked first, unlike the bitmap variant: with it closed the
        // answer is SRGB even when V2 is on. With it open, V2 passes the input through unless it
        // is named "Unknown", and without V2 the answer is DISPLAY_P3.
        return when {
            !isWideColorGamutOpen -> SRGB
            isSupportColorManagementV2 -> {
                if (colorSpaceName == "Unknown") {
                    SRGB
                } else {
                    colorSpace
                }
            }
            else -> DISPLAY_P3
        }
    }

    @JvmStatic
    fun convertBitmapColor(bitmap: Bitmap, targetColorSpace: ColorSpace?) {
        if (targetColorSpace == null) {
            GLog.w(TAG, 3, msgBlock = { "convertBitmapColor: targetColorSpace is null,return" })
            return
        }
        val srcBmpColorSpace = bitmap.colorSpace
        if (srcBmpColorSpace == targetColorSpace) {
            return
        }

        // The conversion source is the bitmap's own space, or SRGB when that space is named
        // "Unknown"; pixels are converted before the bitmap is given the target space.
        val result = srcBmpColorSpace?.let {
            if (it.name == "Unknown") {
                ColorConvertUtils.convertColor(
                    SRGB,
                    targetColorSpace,
                    bitmap
                )
                bitmap.setColorSpace(targetColorSpace)
            } else {
                ColorConvertUtils.convertColor(
                    it,
                    targetColorSpace,
                    bitmap
                )
                bitmap.setColorSpace(targetColorSpace)
            }
        }
        // result is Unit whenever the let block ran, so this branch is reached only when the
        // bitmap reports no color space; the pixels are then converted from SRGB.
        if (result == null) {
            ColorConvertUtils.convertColor(
                SRGB,
                targetColorSpace,
                bitmap
            )
        }
        if (GProperty.DEBUG_PHOTO_PAGE) {
            GLog.d(TAG, 3, msgBlock = {
                StringBuilder("[convertBitmapColor], srcBmp.ColorSpace = ")
                    .append(srcBmpColorSpace?.name)
                    .append(", after convert, destBmp.ColorSpace = ")
                    .append(bitmap.colorSpace)
                    .toString()
            })
        }
    }
}
