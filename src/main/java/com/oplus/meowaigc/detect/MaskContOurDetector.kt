/*
 * Loads a contour library and returns the String that nativeProcess builds from a mask and three
 * integer arguments.
 */
package com.oplus.meowaigc.detect

import android.content.Context
import android.graphics.Bitmap

// 轮廓检测
class MaskContOurDetector(context: Context) {

    companion object;

    /**
     * This runs for every instance, but the JVM loads a given library only once.
     */
    init {
        System.loadLibrary("image_maskcontour_detector")
    }

    external fun nativeProcess(
        mask: Bitmap,
        arg1: Int,
        arg2: Int,
        arg3: Int
    ): String

    fun process(
        mask: Bitmap,
        arg1: Int,
        arg2: Int,
        arg3: Int
    ): String = nativeProcess(mask, arg1, arg2, arg3)
}
