/*
 * Binds Kotlin to the native portraitblurjni library for front-camera portrait blur, which the
 * companion loads once when the class is initialised. init yields a Long handle that processImage
 * and release take, and each native call is synchronized on the engine instance.
 */
package com.oplus.gallery.portraitblur.processor

import android.graphics.Bitmap

import com.oplus.gallery.portraitblur.file.CameraFrontConfig
import com.oplus.gallery.standard_lib.util.loadLibrary.LoadLibraryTool

/**
 * 前置人像
 */
class FrontPortraitBlurEngine {

    companion object {
        const val RENDER_MODE_PREVIEW = 1
        const val RENDER_MODE_SAVE = 2

        init {
            LoadLibraryTool.loadLibrary("portraitblurjni")
        }
    }

    @Synchronized
    external fun init(
        config: CameraFrontConfig,
        bitmap: Bitmap,
        model: String
    ): Long

    @Synchronized
    external fun setLogLevel(level: Int): Unit

    // 获取前置人像实现库版本号
    @Synchronized
    external fun getVersion(): String

    @Synchronized
    external fun release(handler: Long)

    @Synchronized
    external fun emptyCall()

    @Synchronized
    external fun processImage(handler: Long, evValue: Double, bitmap: Bitmap): Boolean
}
