/*
 * Converts bitmaps between color spaces in native code, mapping each ColorSpace to a small integer
 * index that the native functions take.
 */
package com.oplus.colorspace.convert

import android.graphics.Bitmap
import android.graphics.ColorSpace
import android.os.Build
import androidx.annotation.RequiresApi

object ColorConvertUtils {

    /**
     * Runs on first use of the object, so the native library is loaded before any external
     * function can be called.
     */
    init {
        System.loadLibrary("ColorSpaceConverter");
    }

    @RequiresApi(Build.VERSION_CODES.O)
    @JvmStatic
    fun convertColor(src: ColorSpace, target: ColorSpace, bitmap: Bitmap) {
        return convertColor(getColorSpaceValue(src), getColorSpaceValue(target), bitmap)
    }

    @RequiresApi(Build.VERSION_CODES.O)
    @JvmStatic
    fun getColorSpaceValue(cp: ColorSpace): Int {
        // Matches by equality against the named spaces; any other space, such as ADOBE_RGB, falls
        // back to 0, the same index as SRGB.
        return when (cp) {
            ColorSpace.get(ColorSpace.Named.SRGB) -> 0
            ColorSpace.get(ColorSpace.Named.DISPLAY_P3) -> 1
            ColorSpace.get(ColorSpace.Named.EXTENDED_SRGB) -> 2
            ColorSpace.get(ColorSpace.Named.DCI_P3) -> 3
            ColorSpace.get(ColorSpace.Named.BT2020) -> 4
            else -> 0
        }
    }

    @JvmStatic
    external fun updateConvertMatrix(srcPoint: Int, targetPoint: Int)

    @JvmStatic
    external fun getConvertMatrix(src: Int, target: Int): FloatArray?

    @JvmStatic
    external fun convertColor(src: Int, target: Int, bitmap: Bitmap)
}
