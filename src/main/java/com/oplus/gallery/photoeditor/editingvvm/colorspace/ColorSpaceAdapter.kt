/*
 * Extension functions that align a Bitmap or Texture with the app's color-management ability,
 * which is fetched from the GalleryApplication and closed by use after each call. Each function
 * first sets the color space, then falls back to sRGB when the display lacks wide gamut and the
 * wide-gamut flag is false. Nothing happens if the context is not a GalleryApplication or the
 * ability is missing.
 */
package com.oplus.gallery.photoeditor.editingvvm.colorspace

import android.graphics.Bitmap
import android.graphics.ColorSpace
import com.oplus.gallery.foundation.util.graphic.BitmapUtils
import com.oplus.gallery.framework.abilities.colormanagement.IColorManagementAbility
import com.oplus.gallery.framework.app.GalleryApplication
import com.oplus.gallery.photoeditor.gl.texure.Texture
import com.oplus.gallery.standard_lib.util.os.ContextGetter

/**
 * Shared sRGB instance used as the fallback target by all three functions.
 */
private val srgbColorSpace = ColorSpace.get(ColorSpace.Named.SRGB)

/**
 * 转换Bitmap色域空间
 */
fun Bitmap.adjustColorSpace() {
    (ContextGetter.context.applicationContext as? GalleryApplication)
        ?.getAppAbility(IColorManagementAbility::class.java)?.use { colorAbility ->
            // 转换Bitmap色域
            colorAbility.adjustBitmapColorSpace(this)

            // 不支持宽色域, 将原图转化为非宽色域空间图
            if (!colorAbility.isDisplaySupportWCG && colorAbility.isWideColorGamutEnabled == false) {
                // Comparing with == false means a null isWideColorGamutEnabled skips this
                // conversion.
                colorAbility.adjustColorSpace(this, srgbColorSpace)
            }
        }
}

/**
 * 转换Bitmap色域空间
 */
fun Bitmap.adjustColorSpace(fromTexture: Texture) {
    (ContextGetter.context.applicationContext as? GalleryApplication)?.
        getAppAbility(IColorManagementAbility::class.java)?.use { colorAbility ->
            // 转换Bitmap色域
            val fromColorSpace = fromTexture.uploadColorSpace?.takeIf { it.name != "Unknown" }
                ?: colorAbility.colorSpace
            // The texture's upload color space wins unless it is null or named "Unknown", in which
            // case the ability's color space is used.
            BitmapUtils.trySetBitmapColorSpace(this, fromColorSpace, "ColorSpaceAdapter init colorSpace")

            // 不支持宽色域, 将原图转化为非宽色域空间图
            if (!colorAbility.isDisplaySupportWCG && colorAbility.isWideColorGamutEnabled == false) {
                colorAbility.adjustColorSpace(this, srgbColorSpace)
            }
        }
}

/**
 * 转换纹理色域空间
 */
fun Texture.adjustColorSpace() {
    (ContextGetter.context.applicationContext as? GalleryApplication)?.
        getAppAbility(IColorManagementAbility::class.java)?.use { colorAbility ->
            // 转换纹理色域
            if (uploadColorSpace == null || uploadColorSpace?.name == "Unknown") {
                uploadColorSpace = colorAbility.colorSpace
            }

            // 不支持宽色域, 将原图转化为非宽色域空间图
            if (!colorAbility.isDisplaySupportWCG && colorAbility.isWideColorGamutEnabled == false) {
                // Overrides the value set above, so on a non-wide-gamut display with wide gamut
                // off the texture ends as sRGB.
                uploadColorSpace = srgbColorSpace
            }
        }
}
